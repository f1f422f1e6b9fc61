/*
 * Builds the validate API call. ValidateRequest carries id, ud and udd, and ValidateResponse holds
 * a status and a ValidateData with vip and advanced strings. createInteraction returns a POST
 * ApiRequest named validate that reads replies into ValidateResponse and lists five accepted
 * success codes.
 */
package soldevo;

public class ValidateInteraction {

	public static class ValidateRequest{
		int id;
		int ud;
		int udd;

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
	}

	/**
	 * Non-static inner class, as is ValidateResponse, so each instance holds a reference to an
	 * enclosing ValidateInteraction.
	 */
	public class ValidateData{
		String vip;
		String advanced;

		public String getVip() {
			return vip;
		}

		public void setVip(String vip) {
			this.vip = vip;
		}

		public String getAdvanced() {
			return advanced;
		}

		public void setAdvanced(String advanced) {
			this.advanced = advanced;
		}
	}

	public class ValidateResponse {
		int status;
		ValidateData data;

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public ValidateData getData() {
			return data;
		}

		public void setData(ValidateData data) {
			this.data = data;
		}
	}

	public static ApiRequest<ValidateRequest,ValidateResponse> createInteraction(ValidateRequest req) {
		ApiRequest<ValidateRequest,ValidateResponse> mRequest = new ApiRequest<ValidateRequest,ValidateResponse>(req) {
			@Override
			public Class getResponseClass() {
				return ValidateResponse.class;
			}

			@Override
			public int[] getSuccessCode() {
				return new int[] {1005, 1006,1007,1012, 2000};
			}

			@Override
			public String getName() {
				return "validate";
			}

			@Override
			public boolean isPOST() {
				return true;
			}
		};
		return mRequest;
	}


}
