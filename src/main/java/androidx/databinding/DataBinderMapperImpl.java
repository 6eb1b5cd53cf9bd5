/*
 * The static block must fill all three tables through add before any lookup. NAMES and FACTORIES
 * are keyed by the R.layout id, and LAYOUT_IDS by the text of the root view's tag. getDataBinder
 * goes from id to binding and refuses a root whose tag does not match the registered name;
 * getLayoutId goes from tag back to id. A layout with no add line is unknown to both methods, so
 * its binding is never created here.
 */
package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.torberio.usbd.R;
import com.torberio.usbd.databinding.AddCustomProductDialogBindingImpl;
import com.torberio.usbd.databinding.BenefitPackageActivityBindingImpl;
import com.torberio.usbd.databinding.BenefitPackageItemBindingImpl;
import com.torberio.usbd.databinding.ConnectionActivityBindingImpl;
import com.torberio.usbd.databinding.CustomProductFragmentBindingImpl;
import com.torberio.usbd.databinding.CustomProductItemBindingImpl;
import com.torberio.usbd.databinding.CustomerServiceDialogBindingImpl;
import com.torberio.usbd.databinding.DailyLogActivityBindingImpl;
import com.torberio.usbd.databinding.DeviceInfoActivityBindingImpl;
import com.torberio.usbd.databinding.DeviceItemBindingImpl;
import com.torberio.usbd.databinding.DevicesFragmentBindingImpl;
import com.torberio.usbd.databinding.FastSendActivityBindingImpl;
import com.torberio.usbd.databinding.FastSendItemBindingImpl;
import com.torberio.usbd.databinding.FeedbackActivityBindingImpl;
import com.torberio.usbd.databinding.GoodsItemBindingImpl;
import com.torberio.usbd.databinding.H5PayActivityBindingImpl;
import com.torberio.usbd.databinding.HistoryActivityBindingImpl;
import com.torberio.usbd.databinding.LogDateItemBindingImpl;
import com.torberio.usbd.databinding.LogMgrActivityBindingImpl;
import com.torberio.usbd.databinding.MainActivityBindingImpl;
import com.torberio.usbd.databinding.MineFragmentBindingImpl;
import com.torberio.usbd.databinding.MineItemBindingImpl;
import com.torberio.usbd.databinding.PayActivityBindingImpl;
import com.torberio.usbd.databinding.PrivacyActivityBindingImpl;
import com.torberio.usbd.databinding.RealtimeLogFullScreenActivityBindingImpl;
import com.torberio.usbd.databinding.RecommendAppItemBindingImpl;
import com.torberio.usbd.databinding.SendFileActivityBindingImpl;
import com.torberio.usbd.databinding.SettingsFragmentBindingImpl;
import com.torberio.usbd.databinding.SplashActivityBindingImpl;
import com.torberio.usbd.databinding.WebViewActivityBindingImpl;
import com.torberio.usbd.databinding.WriteHistoryItemBindingImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's layout -> binding class map, as the data binding compiler generates it: one add line
 * per data binding layout. DataBindingUtil loads this class by name.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Makes the binding of a layout's root view.
     */
    private interface Factory {
        /**
         * Each Impl::new reference in the static block compiles only against a constructor taking
         * this component and root, so a binding class must keep that shape.
         */
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    /**
     * Maps a layout id to its plain layout name, used both to rebuild the expected tag and in the
     * error message.
     */
    private static final SparseArray<String> NAMES = new SparseArray<>();
    /**
     * Whether an id has an entry here decides if getDataBinder knows the layout at all.
     */
    private static final SparseArray<Factory> FACTORIES = new SparseArray<>();
    /**
     * Maps tag text to layout id, e.g. "layout/main_activity_0" to R.layout.main_activity; the
     * reverse of the other two tables.
     */
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        // Each name must equal the layout's file name, since the tag built from it is compared
        // with the tag on the inflated root. Line order does not matter, but a repeated layout id
        // would replace the earlier entry.
        add(R.layout.add_custom_product_dialog, "add_custom_product_dialog", AddCustomProductDialogBindingImpl::new);
        add(R.layout.benefit_package_activity, "benefit_package_activity", BenefitPackageActivityBindingImpl::new);
        add(R.layout.benefit_package_item, "benefit_package_item", BenefitPackageItemBindingImpl::new);
        add(R.layout.connection_activity, "connection_activity", ConnectionActivityBindingImpl::new);
        add(R.layout.custom_product_fragment, "custom_product_fragment", CustomProductFragmentBindingImpl::new);
        add(R.layout.custom_product_item, "custom_product_item", CustomProductItemBindingImpl::new);
        add(R.layout.customer_service_dialog, "customer_service_dialog", CustomerServiceDialogBindingImpl::new);
        add(R.layout.daily_log_activity, "daily_log_activity", DailyLogActivityBindingImpl::new);
        add(R.layout.devices_fragment, "devices_fragment", DevicesFragmentBindingImpl::new);
        add(R.layout.device_info_activity, "device_info_activity", DeviceInfoActivityBindingImpl::new);
        add(R.layout.device_item, "device_item", DeviceItemBindingImpl::new);
        add(R.layout.fast_send_activity, "fast_send_activity", FastSendActivityBindingImpl::new);
        add(R.layout.fast_send_item, "fast_send_item", FastSendItemBindingImpl::new);
        add(R.layout.feedback_activity, "feedback_activity", FeedbackActivityBindingImpl::new);
        add(R.layout.goods_item, "goods_item", GoodsItemBindingImpl::new);
        add(R.layout.h5_pay_activity, "h5_pay_activity", H5PayActivityBindingImpl::new);
        add(R.layout.history_activity, "history_activity", HistoryActivityBindingImpl::new);
        add(R.layout.log_date_item, "log_date_item", LogDateItemBindingImpl::new);
        add(R.layout.log_mgr_activity, "log_mgr_activity", LogMgrActivityBindingImpl::new);
        add(R.layout.main_activity, "main_activity", MainActivityBindingImpl::new);
        add(R.layout.mine_fragment, "mine_fragment", MineFragmentBindingImpl::new);
        add(R.layout.mine_item, "mine_item", MineItemBindingImpl::new);
        add(R.layout.pay_activity, "pay_activity", PayActivityBindingImpl::new);
        add(R.layout.privacy_activity, "privacy_activity", PrivacyActivityBindingImpl::new);
        add(R.layout.realtime_log_full_screen_activity, "realtime_log_full_screen_activity", RealtimeLogFullScreenActivityBindingImpl::new);
        add(R.layout.recommend_app_item, "recommend_app_item", RecommendAppItemBindingImpl::new);
        add(R.layout.send_file_activity, "send_file_activity", SendFileActivityBindingImpl::new);
        add(R.layout.settings_fragment, "settings_fragment", SettingsFragmentBindingImpl::new);
        add(R.layout.splash_activity, "splash_activity", SplashActivityBindingImpl::new);
        add(R.layout.web_view_activity, "web_view_activity", WebViewActivityBindingImpl::new);
        add(R.layout.write_history_item, "write_history_item", WriteHistoryItemBindingImpl::new);
    }

    /**
     * Registers the binding of one layout; its root carries the tag "layout/" + name + "_0".
     */
    private static void add(int layoutId, String name, Factory factory) {
        NAMES.put(layoutId, name);
        FACTORIES.put(layoutId, factory);
        // This key and the tag checked in getDataBinder are built by the same formula, so both
        // must change together.
        LAYOUT_IDS.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // An unregistered layout id yields null rather than an exception.
        Factory factory = FACTORIES.get(layoutId);
        if (factory == null) {
            return null;
        }
        // getTag returns whatever object the view holds; only its equality with the expected text
        // matters below.
        Object tag = view.getTag();
        // An untagged root cannot be matched to the layout, so it is refused before any binding is
        // made.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        String name = NAMES.get(layoutId);
        // The tag must be a String with exactly this text: for pay_activity only
        // "layout/pay_activity_0" passes, so "layout/pay_activity_1" or a non-String tag throws.
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        // Reached only after both checks, so the binding always gets a correctly tagged root.
        return factory.create(component, view);
    }

    @Override
    public int getLayoutId(String tag) {
        // 0 is the single no-match answer, for a null tag and for any tag not registered by add.
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }
}
