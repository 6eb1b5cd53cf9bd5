package com.torberio.usbd.ui

import android.os.Bundle

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import cn.wandersnail.internal.uicommon.BaseViewModel

/**
 * 带ViewModel的数据绑定Fragment基类，ViewModel跟随Fragment的生命周期
 */
abstract class UsbBaseBindingFragment<VM : BaseViewModel, B : ViewDataBinding> : UsbBaseSimpleBindingFragment<B>() {
    protected lateinit var viewModel: VM

    abstract fun getViewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        lifecycle.addObserver(viewModel)
    }
}
