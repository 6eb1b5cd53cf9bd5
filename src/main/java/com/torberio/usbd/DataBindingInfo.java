/*
 * Empty marker class that carries the data binding library's BindingBuildInfo annotation.
 */
package com.torberio.usbd;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingInfo {
    public DataBindingInfo() {
    }
}
