/*
 * Fills one device list item from two inputs. driverName goes straight into driverNameView, and
 * devInfo's UsbDevice supplies the device name, product name, manufacturer and the vendor and
 * product ids shown as upper-case hex. Each setter ORs its own bit into mDirtyFlags and requests a
 * rebind; executeBindings then takes the bits and updates only the group of views that depends on
 * them. Nothing is observed (zero local fields), so views change only when a setter is called or
 * everything is invalidated.
 */
package com.torberio.usbd.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torberio.usbd.R;

public class DeviceItemBindingImpl extends DeviceItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Six label views are found by id at indices 7 to 12; the root and the six value views at
        // 0 to 6 come from the mapped array as the constructor casts them.
        sViewsWithIds.put(R.id.tvDetail, 7);
        sViewsWithIds.put(R.id.labelPath, 8);
        sViewsWithIds.put(R.id.labelName, 9);
        sViewsWithIds.put(R.id.labelManufacturer, 10);
        sViewsWithIds.put(R.id.labelVendorId, 11);
        sViewsWithIds.put(R.id.labelProductId, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView productNameView;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView manufacturerNameView;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView vendorIdView;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView productIdView;

    public DeviceItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: root, six bound value views and six id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private DeviceItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Indices follow the base constructor's parameter order: labelManufacturer 10, labelName
        // 9, labelPath 8, labelProductId 12, labelVendorId 11, tvDetail 7, then driverNameView 1
        // and deviceNameView 2.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.driverNameView.setTag(null);
        this.deviceNameView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.manufacturerNameView = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.manufacturerNameView.setTag(null);
        this.productIdView = (androidx.appcompat.widget.AppCompatTextView) bindings[6];
        this.productIdView.setTag(null);
        this.productNameView = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.productNameView.setTag(null);
        this.vendorIdView = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.vendorIdView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 lies in both the 0x5 and 0x6 masks, so a full refresh rewrites every
                // value view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 7 and 6 are the ids the setters pass to notifyPropertyChanged; any other id returns
        // false and changes nothing.
        if (7 == variableId) {
            setDriverName((String) variable);
        }
        else if (6 == variableId) {
            setDevInfo((com.torberio.usbd.entity.UsbDeviceInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDriverName(@Nullable String DriverName) {
        this.driverName = DriverName;
        synchronized(this) {
            // Bit 0x1 is only in mask 0x5, so a new driver name rewrites driverNameView alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setDevInfo(@Nullable com.torberio.usbd.entity.UsbDeviceInfo DevInfo) {
        this.devInfo = DevInfo;
        synchronized(this) {
            // Bit 0x2 is only in mask 0x6, so a new device rewrites the five device views but not
            // the driver name.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock lets a setter called mid-pass set fresh bits for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String driverNameView = null;
        // Fields are read once into locals so the whole pass works from the same values.
        java.lang.String driverName = this.driverName;
        java.lang.String manufacturerNameViewJavaLangStringManufacturerName = null;
        java.lang.String productIdViewJavaLangStringHexStringProductId = null;
        java.lang.String productIdView = null;
        java.lang.String productNameViewJavaLangStringProductName = null;
        android.hardware.usb.UsbDevice devInfoDevice = null;
        java.lang.String devInfoDeviceProductName = null;
        java.lang.String vendorIdViewJavaLangStringHexStringVendorId = null;
        com.torberio.usbd.entity.UsbDeviceInfo devInfo = this.devInfo;
        int devInfoDeviceVendorId = 0;
        int devInfoDeviceProductId = 0;
        java.lang.String productNameView = null;
        java.lang.String manufacturerNameView = null;
        java.lang.String devInfoDeviceDeviceName = null;
        java.lang.String vendorIdView = null;
        java.lang.String devInfoDeviceManufacturerName = null;
        java.lang.String productIdViewJavaLangStringHexStringProductIdJavaLangStringToUpperCase = null;
        java.lang.String vendorIdViewJavaLangStringHexStringVendorIdJavaLangStringToUpperCase = null;

        // 0x5 is driverName 0x1 plus full refresh 0x4.
        if ((dirtyFlags & 0x5L) != 0) {



                // read driverName
                driverNameView = driverName;
        }
        // 0x6 is devInfo 0x2 plus full refresh 0x4; after setDevInfo alone the bits are 0x2, so
        // this block runs and the driverName block above does not.
        if ((dirtyFlags & 0x6L) != 0) {



                // A null devInfo or device leaves every name string null and both ids at 0.
                if (devInfo != null) {
                    // read devInfo.device
                    devInfoDevice = devInfo.getDevice();
                }


                if (devInfoDevice != null) {
                    // read devInfo.device.manufacturerName
                    devInfoDeviceManufacturerName = devInfoDevice.getManufacturerName();
                    // read devInfo.device.vendorId
                    devInfoDeviceVendorId = devInfoDevice.getVendorId();
                    // read devInfo.device.productId
                    devInfoDeviceProductId = devInfoDevice.getProductId();
                    // read devInfo.device.deviceName
                    devInfoDeviceDeviceName = devInfoDevice.getDeviceName();
                    // read devInfo.device.productName
                    devInfoDeviceProductName = devInfoDevice.getProductName();
                }


                // read (Integer.toHexString(devInfo.device.vendorId))
                vendorIdViewJavaLangStringHexStringVendorId = java.lang.Integer.toHexString(devInfoDeviceVendorId);
                // read (Integer.toHexString(devInfo.device.productId))
                productIdViewJavaLangStringHexStringProductId = java.lang.Integer.toHexString(devInfoDeviceProductId);

                // Upper-cases the hex text: a vendorId of 6699 gives "1a2b" from toHexString and
                // "1A2B" here; with no device the id stays 0 and the view shows "0".
                if((vendorIdViewJavaLangStringHexStringVendorId) != (null)) {
                    // read (Integer.toHexString(devInfo.device.vendorId)).toUpperCase()
                    vendorIdViewJavaLangStringHexStringVendorIdJavaLangStringToUpperCase = vendorIdViewJavaLangStringHexStringVendorId.toUpperCase();
                }
                if((productIdViewJavaLangStringHexStringProductId) != (null)) {
                    // read (Integer.toHexString(devInfo.device.productId)).toUpperCase()
                    productIdViewJavaLangStringHexStringProductIdJavaLangStringToUpperCase = productIdViewJavaLangStringHexStringProductId.toUpperCase();
                }
                // These values feed the setText calls below; manufacturer and product name stay
                // null when the device has none.
                productIdView = productIdViewJavaLangStringHexStringProductIdJavaLangStringToUpperCase;
                manufacturerNameView = devInfoDeviceManufacturerName;
                productNameView = devInfoDeviceProductName;
                vendorIdView = vendorIdViewJavaLangStringHexStringVendorIdJavaLangStringToUpperCase;
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.manufacturerNameView, manufacturerNameView);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productIdView, productIdView);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.productNameView, productNameView);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.vendorIdView, vendorIdView);
            // deviceNameView gets the UsbDevice's device name; the product name goes to
            // productNameView.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deviceNameView, devInfoDeviceDeviceName);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // driverName is shown as given, null included.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.driverNameView, driverNameView);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): driverName
        flag 1 (0x2L): devInfo
        flag 2 (0x4L): null
    flag mapping end*/
}
