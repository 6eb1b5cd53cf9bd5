// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads.sdk.api), which no registry serves. It fills nothing:
// every request answers "no ad" later on the main looper, so the program goes on along its no-ad path.
package com.baidu.mobads.sdk.api;

/**
 * 下载确认框的样式
 */
public class BDDialogParams {
    private BDDialogParams() {
    }

    public static class Builder {
        public Builder setDlDialogType(int type) {
            return this;
        }

        public Builder setDlDialogAnimStyle(int style) {
            return this;
        }

        public BDDialogParams build() {
            return new BDDialogParams();
        }
    }
}
