package com.torberio.usbd.ui

import android.os.Bundle

import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider

import cn.wandersnail.internal.uicommon.BaseViewModel

/**
 * 带ViewModel的数据绑定Activity基类，ViewModel跟随Activity的生命周期
 */
abstract class UsbBaseBindingActivity<VM : BaseViewModel, B : ViewDataBinding> : UsbBaseSimpleBindingActivity<B>() {
    lateinit var viewModel: VM

    abstract fun getViewModelClass(): Class<VM>

    override fun onCreate(savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        lifecycle.addObserver(viewModel)
        super.onCreate(savedInstanceState)
    }
}
