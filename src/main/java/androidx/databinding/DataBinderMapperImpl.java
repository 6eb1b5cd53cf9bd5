package androidx.databinding;

import android.util.SparseArray;
import android.view.View;

import com.torberio.usbd.R;
import com.torberio.usbd.databinding.AddCustomProductDialogBindingImpl;
import com.torberio.usbd.databinding.ConnectionActivityBindingImpl;
import com.torberio.usbd.databinding.CustomProductFragmentBindingImpl;
import com.torberio.usbd.databinding.CustomProductItemBindingImpl;
import com.torberio.usbd.databinding.CustomerServiceDialogBindingImpl;
import com.torberio.usbd.databinding.DailyLogActivityBindingImpl;
import com.torberio.usbd.databinding.DeviceInfoActivityBindingImpl;
import com.torberio.usbd.databinding.DeviceItemBindingImpl;
import com.torberio.usbd.databinding.SendFileActivityBindingImpl;
import com.torberio.usbd.databinding.SettingsFragmentBindingImpl;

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
        ViewDataBinding create(DataBindingComponent component, View root);
    }

    private static final SparseArray<String> NAMES = new SparseArray<>();
    private static final SparseArray<Factory> FACTORIES = new SparseArray<>();
    private static final Map<String, Integer> LAYOUT_IDS = new HashMap<>();

    static {
        add(R.layout.add_custom_product_dialog, "add_custom_product_dialog", AddCustomProductDialogBindingImpl::new);
        add(R.layout.connection_activity, "connection_activity", ConnectionActivityBindingImpl::new);
        add(R.layout.custom_product_fragment, "custom_product_fragment", CustomProductFragmentBindingImpl::new);
        add(R.layout.custom_product_item, "custom_product_item", CustomProductItemBindingImpl::new);
        add(R.layout.customer_service_dialog, "customer_service_dialog", CustomerServiceDialogBindingImpl::new);
        add(R.layout.daily_log_activity, "daily_log_activity", DailyLogActivityBindingImpl::new);
        add(R.layout.device_info_activity, "device_info_activity", DeviceInfoActivityBindingImpl::new);
        add(R.layout.device_item, "device_item", DeviceItemBindingImpl::new);
        add(R.layout.send_file_activity, "send_file_activity", SendFileActivityBindingImpl::new);
        add(R.layout.settings_fragment, "settings_fragment", SettingsFragmentBindingImpl::new);
    }

    /**
     * Registers the binding of one layout; its root carries the tag "layout/" + name + "_0".
     */
    private static void add(int layoutId, String name, Factory factory) {
        NAMES.put(layoutId, name);
        FACTORIES.put(layoutId, factory);
        LAYOUT_IDS.put("layout/" + name + "_0", layoutId);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Factory factory = FACTORIES.get(layoutId);
        if (factory == null) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        String name = NAMES.get(layoutId);
        if (!("layout/" + name + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + name + " is invalid. Received: " + tag);
        }
        return factory.create(component, view);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer layoutId = LAYOUT_IDS.get(tag);
        return layoutId == null ? 0 : layoutId;
    }
}
