// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

/**
 * 请求参数
 */
public class RequestParameters {
    private RequestParameters() {
    }

    /**
     * This builder drops every value the SDK sends with requests.
     */
    public static class Builder {
        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
