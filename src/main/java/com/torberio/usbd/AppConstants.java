/*
 * Gathers shared constants in one interface, so every field is implicitly public, static and final
 * and any class can read it by name. The groups are intent extra names, broadcast action strings,
 * text encoding identifiers, integer port states, two policy page addresses, and string keys for
 * stored settings, flags and timestamps. Sender and receiver of an intent or a stored value only
 * agree when both use the same constant.
 */
package com.torberio.usbd;

public interface AppConstants {

    /**
     * Extra names are the keys for values put into and read back from an intent, so both sides
     * must use the same constant.
     */
    String extraDeviceId = "device_id";
    String extraPortIndex = "port_index";
    String extraOrderData = "order_data";
    /**
     * An IntentFilter matches an action string exactly, so a receiver only gets broadcasts that
     * use one of these action constants as written.
     */
    String actionFillDataToWriteBox = "com.torberio.usbd.ACTION_FILL_DATA_TO_WRITE_BOX";

    /**
     * 当设备详情Activity销毁时
     */
    String actionOnDeviceActivityDestroyed = "com.torberio.usbd.ACTION_ON_DEVICE_ACTIVITY_DESTROYED";

    String actionUsbDeviceAttached = "com.torberio.usbd.ACTION_USB_DEVICE_ATTACHED";
    String actionUsbDeviceDetached = "com.torberio.usbd.ACTION_USB_DEVICE_DETACHED";
    /**
     * 当需要登录时
     */
    String actionOnLoginRequired = "com.torberio.usbd.ACTION_ON_LOGIN_REQUIRED";

    String actionQueryPayResultRequired = "com.torberio.usbd.ACTION_QUERY_PAY_RESULT_REQUIRED";
    String actionOnOrderPlaceFail = "com.torberio.usbd.ACTION_ON_ORDER_PLACE_FAIL";

    String actionCloseMineSlide = "com.torberio.usbd.ACTION_CLOSE_MINE_SLIDE";
    /**
     * 关闭所有广告界面
     */
    String actionCloseAllAds = "com.torberio.usbd.ACTION_CLOSE_ALL_ADS";

    String actionOnUserInfoGot = "cn.example.netdebugger.ACTION_ON_USER_INFO_GOT";


    /**
     * encodingHex is not a charset name, unlike the six values below it, so code that turns text
     * into bytes must handle it apart from the charset cases.
     */
    String encodingHex = "hex";
    String encodingAscii = "us-ascii";
    String encodingLatin1 = "iso-8859-1";
    String encodingUtf8 = "utf-8";
    String encodingGbk = "gbk";
    String encodingGb2312 = "gb2312";
    String encodingGb18030 = "gb18030";


    /**
     * 空闲状态
     */
    int portStateIdle = 0;
    /**
     * 打开状态
     */
    int portStateOpen = 1;
    /**
     * 忙碌状态
     */
    int portStateBusy = 2;
    /**
     * 已关闭状态
     */
    int portStateClosed = 3;

    /**
     * The two policy page constants differ only in host and share the same path, so either one can
     * serve the same page.
     */
    String policyUrlPrimary = "https://www.policy-one.example/policy/usbdebug/index.html";
    String policyUrlSecondary = "https://www.policy-two.example/policy/usbdebug/index.html";
    /**
     * Every key string here differs from the others. Two constants with the same value would read
     * and overwrite the same stored entry.
     */
    String lastUpdatePromptTimeKey = "last_update_prompt_time";

    String tencentAdAppId = "<AD_APP_ID>";

    String privacyPolicyShownTimeKey = "privacy_policy_shown_time";
    String emptyString = "";
    String denyReadPhoneStatePermissionTimeKey = "deny_read_phone_state_permission_time";


    String secondaryAdAppId = "<SECONDARY_AD_APP_ID>";
    String denyStoragePermissionTimeKey = "deny_storage_permission_time";

    String lineBreakKey = "line_break";
    String baudRateKey = "baud_rate";
    String dataBitsKey = "data_bits";
    String stopBitsKey = "stop_bits";
    String parityKey = "parity";
    String lastFileMainInstAdShowingMillisKey = "last_file_main_inst_ad_showing_millis";
    String logCacheSizeKey = "log_cache_size";
    String writeHistoryRecordsSizeKey = "write_history_records_size";
    String commSettingsKey = "comm_settings";
    String toEnterLogSelectionTipShownKey = "to_enter_log_selection_tip_shown";
    String historyTipShownKey = "history_tip_shown";
    String fastSendTipShownKey = "fast_send_tip_shown";
    String lastGetAppUniversalMillisKey = "last_get_app_universal_millis";
    String lastGetAdDataMillisKey = "last_get_ad_data_millis";
    String lastGetUserInfoMillisKey = "last_get_user_info_millis";

    String adSettingsShownTimeKey = "ad_settings_shown_time";

    String usbDeviceWarnPromptShownKey = "usb_device_warn_prompt_shown";

    /**
     * These short generic keys (device, url, title, encoding, value) are separate from the setting
     * keys above. Their values must not clash with any other key used in the same bundle or store.
     */
    String deviceKey = "device";
    String urlKey = "url";
    String titleKey = "title";
    String encodingKey = "encoding";
    String valueKey = "value";
}
