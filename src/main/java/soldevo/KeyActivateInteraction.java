/*
 * Builds the keyactivate API call. KeyActivateRequest is the body sent, and the reply is read into
 * KeyActivateResponse, which holds a status and a KeyActivateData with a single join value.
 * createInteraction wraps the request in a POST ApiRequest that names this response class and
 * lists six accepted success codes.
 */
package soldevo;

/**
 ** 卡密激活
 */
public class KeyActivateInteraction {

	public static class KeyActivateRequest{
		int id;
		int ud;
		int udd;
		String key;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getUd() {
			return ud;
		}

		public void setUd(int ud) {
			this.ud = ud;
		}

		public int getUdd() {
			return udd;
		}

		public void setUdd(int udd) {
			this.udd = udd;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}

	/**
	 * Non-static inner class, like KeyActivateResponse, so each instance needs an enclosing
	 * KeyActivateInteraction.
	 */
	public class KeyActivateData {
		int join;

		public int getJoin() {
			return join;
		}

		public void setJoin(int join) {
			this.join = join;
		}
	}

	public class KeyActivateResponse {
		int status;
		KeyActivateData data;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public KeyActivateData getData() {
			return data;
		}

		public void setData(KeyActivateData data) {
			this.data = data;
		}
	}

	public static ApiRequest<KeyActivateRequest,KeyActivateResponse> createInteraction(KeyActivateRequest req) {
		ApiRequest<KeyActivateRequest,KeyActivateResponse> mRequest = new ApiRequest<KeyActivateRequest,KeyActivateResponse>(req) {
			@Override
			public Class getResponseClass() {
				return KeyActivateResponse.class;
			}

			@Override
			public int[] getSuccessCode() {
				return new int[] {1000, 1016, 1017, 1020, 1021, 2000};
			}

			@Override
			public String getName() {
				return "keyactivate";
			}

			@Override
			public boolean isPOST() {
				return true;
			}
		};
		return mRequest;
	}


}
