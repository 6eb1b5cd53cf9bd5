package com.torberio.usbd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

/**
 * 只有数据绑定的Fragment基类：getLayoutId()的布局绑定到binding
 */
abstract class UsbBaseSimpleBindingFragment<B : ViewDataBinding> : UsbBaseFragment() {
    protected lateinit var binding: B

    abstract fun getLayoutId(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<B>(inflater, getLayoutId(), container, false)!!
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }
}
