/*
 * Declares how to get a parser for an XML resource named in a service's metadata, and a Resources
 * object built for a plugin application.
 */
package soldevo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

public interface PluginResolver {

	public XmlResourceParser getPluginXml(final Context context,
			ServiceInfo service, final String metaKey);

	public Resources getPluginResources(final Context context,
			final ApplicationInfo pluginApplicationInfo) throws Exception;
}
