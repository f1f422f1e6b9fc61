/*
 * Resolves plugin XML by looking up a resource id in a service's metadata and reading it from
 * Resources built over the plugin's APK, whose path comes from PluginInstaller.
 */
package soldevo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

public class PluginResolverImpl implements PluginResolver

{
	@Override
	public XmlResourceParser getPluginXml(final Context context,
			ServiceInfo service, final String metaKey) {
		Bundle metaData = service.metaData;
		if (null != metaData) {
			// Bundle.getInt yields 0 for a missing key, so a missing entry and an id of 0 both
			// lead to a null result.
			int resId = metaData.getInt(metaKey);

			if (0 != resId) {
				try {

					Resources res = getPluginResources(context,
							service.applicationInfo);

					if (null != res) {
						return res.getXml(resId);
					}

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}

		return null;
	}

	@Override
	public Resources getPluginResources(final Context context,
			final ApplicationInfo pluginApplicationInfo) throws Exception {

		AssetManager am = null;

		Resources res = null;
		if (PluginInstaller.getInstance() != null) {
			AppInfo info = PluginInstaller.getInstance().getAppInfo(
					pluginApplicationInfo.packageName);
			if (info != null) {

				// A new AssetManager is made on every call; the Resources reuse the caller
				// context's display metrics and configuration.
				am = AssetManagerRef.ctor.newInstance();

				// 通过反射把插件 apk 加入资源路径
				AssetManagerRef.addAssetPath
						.call(am, info.apkPath);

				Resources r = context.getResources();
				res = new Resources(am, r.getDisplayMetrics(),
						r.getConfiguration());
			}
		}

		return res;
	}
}
