/*
 * Builds the "check" API request. CheckRequest is the body sent, and CheckResponse with its nested
 * UpdateInfo is the class the reply is read into. createInteraction returns one of two otherwise
 * identical POST requests, chosen by idx. idx 1 keeps whatever URL ApiRequest produces, while idx
 * 2 overrides getUrl to pick a secondary server from NetworkConfig.ApiSettings.host.
 */
package soldevo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 ** 应用更新
 */
public class CheckInteraction {

	/**
	 * Request body for the "check" call; fields are package-private, so only the setters reach
	 * them from outside soldevo.
	 */
	public static class CheckRequest{
		int id;
		String verify;
		int softv;
		String channel;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getVerify() {
			return verify;
		}

		public void setVerify(String verify) {
			this.verify = verify;
		}

		public int getSoftv() {
			return softv;
		}

		public void setSoftv(int softv) {
			this.softv = softv;
		}

		public String getChannel() {
			return channel;
		}

		public void setChannel(String channel) {
			this.channel = channel;
		}
	}

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing CheckInteraction;
	 * the same holds for CheckResponse.
	 */
	public class UpdateInfo{
		int code;
		String url;
		String md5;
		/**
		 * Stored as a byte, so only values from -128 to 127 fit.
		 */
		byte type;
		String context;
		String versionname;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public byte getType() {
			return type;
		}

		public void setType(byte type) {
			this.type = type;
		}

		public String getContext() {
			return context;
		}

		public void setContext(String context) {
			this.context = context;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getVersionname() {
			return versionname;
		}

		public void setVersionname(String versionname) {
			this.versionname = versionname;
		}

		/**
		 * Delegates to Object's toString, which gives the class name and hash code, not the field
		 * values.
		 */
		@NonNull
		@Override
		public String toString() {
			return super.toString();
		}
	}

	public class CheckResponse {
		int status;
		UpdateInfo data;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public UpdateInfo getData() {
			return data;
		}

		public void setData(UpdateInfo data) {
			this.data = data;
		}
	}

	/**
	 * idx affects only the URL. Both requests wrap the same req, read replies into CheckResponse,
	 * use the name check and list the same two success codes. Any idx other than 1 or 2 returns
	 * null, which callers must handle.
	 */
	public static ApiRequest<CheckRequest,CheckResponse> createInteraction(CheckRequest req, int idx) {
		if (idx == 1) {
			ApiRequest<CheckRequest,CheckResponse> mRequest = new ApiRequest<CheckRequest,CheckResponse>(req) {
				@Override
				public Class getResponseClass() {
					return CheckResponse.class;
				}

				@Override
				public int[] getSuccessCode() {
					return new int[] {1008, 1009};
				}

				@Override
				public String getName() {
					return "check";
				}

				@Override
				public boolean isPOST() {
					return true;
				}
			};
			return mRequest;
		}else if (idx == 2) {
			ApiRequest<CheckRequest,CheckResponse> mRequest2 = new ApiRequest<CheckRequest,CheckResponse>(req) {
				@Override
				public Class getResponseClass() {
					return CheckResponse.class;
				}

				@Override
				public int[] getSuccessCode() {
					return new int[] {1008, 1009};
				}

				@Override
				public String getName() {
					return "check";
				}

				@Override
				public boolean isPOST() {
					return true;
				}

				// picks the secondary check server matching the configured endpoint
				@Override
				protected String getUrl() {

					// The secondary server follows the configured host.
					if (!TextUtils.isEmpty(NetworkConfig.ApiSettings.host) && NetworkConfig.ApiSettings.host.startsWith("http://dev")) {
						// Every branch checks the host for emptiness before startsWith, so a null
						// host never throws here. The three prefixes cannot overlap, so at most
						// one branch matches. A null or empty host reaches the last branch and is
						// joined to the path as is.
						return "http://dev2.api.example/serverpro/v1.0/check";
					} else if (!TextUtils.isEmpty(NetworkConfig.ApiSettings.host)
							&& NetworkConfig.ApiSettings.host.startsWith("https://api")) {
						return "https://api2.example/serverpro/v1.0/check";
					} else if (!TextUtils.isEmpty(NetworkConfig.ApiSettings.host)
							&& NetworkConfig.ApiSettings.host.startsWith("http://api")) {
						return "http://api2.example/serverpro/v1.0/check";
					} else {
						// Any other host (such as a local backend) serves the check itself.
						return NetworkConfig.ApiSettings.host + "/serverpro/v1.0/check";
					}
				}
			};
			return mRequest2;
		}

		return null;
	}


}
