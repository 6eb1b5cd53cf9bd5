/*
 * Lets the user pick a file, checks its size and hands an input stream of it to the view model,
 * which sends it over the connection held by an open ConnectionActivity. onCreate takes that
 * activity's view model from AppHolder and closes this screen if none is found. The picker
 * launcher it registers gets back either a document URI or, when the fallback action was used, a
 * real file path; only a pick that passes updateFileInfo is stored in file or legacyFile. The send
 * button opens whichever is set, checking file first. Leaving while sending asks for confirmation
 * and stops the send loop by clearing sending and the queue.
 */
package cn.wandersnail.usbserialdebugger.ui.file

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.documentfile.provider.DocumentFile
import cn.wandersnail.ad.core.NativeAd
import cn.wandersnail.commons.base.AppHolder
import cn.wandersnail.commons.util.FileUtils
import cn.wandersnail.commons.util.ToastUtils
import cn.wandersnail.commons.util.UiUtils
import cn.wandersnail.usbserialdebugger.R
import cn.wandersnail.usbserialdebugger.databinding.SendFileActivityBinding
import cn.wandersnail.usbserialdebugger.model.AdLoader
import cn.wandersnail.usbserialdebugger.ui.BaseBindingActivity
import cn.wandersnail.usbserialdebugger.ui.connection.ConnectionActivity
import cn.wandersnail.widget.dialog.DefaultAlertDialog
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

/**
 * 发送文件
 */
class SendFileActivity : BaseBindingActivity<SendFileViewModel, SendFileActivityBinding>() {
    /**
     * Set only by the fallback picker path. When both this and file are set, the send button uses
     * file.
     */
    private var legacyFile: File? = null
    private var file: DocumentFile? = null
    /**
     * Becomes true when ACTION_OPEN_DOCUMENT fails to launch and is never reset, so every later
     * result is read as a real path.
     */
    private var isOldWaySelectFile = false
    private var selectFileLauncher: ActivityResultLauncher<Intent>? = null
    private var nativeAd: NativeAd? = null

    /**
     * Returns true only if launch threw nothing; any exception, including a null launcher, gives
     * false so the caller can try another action.
     */
    private fun doSelect(action: String): Boolean {
        var flag = false
        try {
            val intent = Intent(action)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "*/*"
            selectFileLauncher!!.launch(intent)
            flag = true
        } catch (ignore: Exception) {
        }
        return flag
    }

    override val layoutId: Int
        get() = R.layout.send_file_activity
    override val viewModelClass: Class<SendFileViewModel>
        get() = SendFileViewModel::class.java

    override fun onBackPressed() {
        // sending starts as false, so the !! cannot fail here.
        if (viewModel.sending.value!!) {
            DefaultAlertDialog(this).setMessage(R.string.stop_sending_and_exit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok) { _ ->
                    viewModel.sending.value = false
                    // Clearing sending ends the worker loop at its next check, and clearing the
                    // queue drops the chunk waiting to be written.
                    viewModel.queue.clear()
                    super.onBackPressed()
                }.show()
        } else {
            super.onBackPressed()
        }
    }

    private fun loadNativeAd() {
        // The previous ad is destroyed before a new one is requested, so only the latest one is
        // kept.
        nativeAd?.destroy()
        // The ad width is the screen width minus 20 dp. The ad is stored from the first callback
        // and shown in binding.container once its view is cached.
        AdLoader.load(this, UiUtils.getDisplayScreenWidth() - UiUtils.dp2px(20f), false, 1, 5000, {
            nativeAd = it.ad
        }, object : NativeAd.Listener {
            override fun onCached(adView: View) {
                nativeAd?.show(binding.container, adView)
            }

            override fun onClicked(view: View) {
                super.onClicked(view)
            }

            override fun onClosed(view: View) {
                super.onClosed(view)
            }

            override fun onFail() {}
            override fun onLoad(list: List<NativeAd.Ad>) {}
            override fun onShow(adView: View) {}
        })
    }

    /**
     * Accepts only a length from 1 byte to 512 MiB (536870912 bytes); otherwise it shows a toast
     * and returns false, leaving the earlier selection in place. On success it resets the view
     * model's counters so progress reads, for example, 0/1048576.
     */
    private fun updateFileInfo(path: String, length: Long): Boolean {
        val msg: String
        if (length <= 0) {
            msg = "请选择非空文件"
        } else if (length <= 512L * 1024 * 1024) {
            var storagePath = ""
            try {
                // If this throws, storagePath stays empty and the full path is shown unchanged.
                storagePath = Environment.getExternalStorageDirectory()?.absolutePath ?: "/storage/emulated/0"
            } catch (e: Exception) {
            }
            if (storagePath.isNotEmpty()) {
                // Only the external storage root prefix is swapped for a readable label, e.g.
                // /storage/emulated/0/a.bin becomes that label followed by /a.bin.
                viewModel.path.value = path.replace(storagePath, "内部存储", false)
            } else {
                viewModel.path.value = path
            }
            viewModel.fileSelected.value = true
            viewModel.totalLength = length
            viewModel.sentLength = 0L
            viewModel.state.value = ""
            viewModel.updateProgress()
            return true
        } else {
            msg = getString(R.string.file_too_large_pattern, 512)
        }
        ToastUtils.showShort(msg)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This screen needs the connection screen to be alive; without it, the else branch
        // finishes at once.
        val activity = AppHolder.getInstance().getActivity(ConnectionActivity::class.java.name)
        if (activity is ConnectionActivity) {
            viewModel.connectionViewModel = activity.viewModel
            setSupportActionBar(binding.toolbar)
            binding.viewModel = viewModel
            binding.selectFileButton.setOnClickListener {
                //优先使用 ACTION_OPEN_DOCUMENT，失败则使用 ACTION_GET_CONTENT
                if (!doSelect(Intent.ACTION_OPEN_DOCUMENT)) {
                    //如果找不到，尝试使用非documents方法
                    isOldWaySelectFile = true
                    if (!doSelect(Intent.ACTION_GET_CONTENT)) {
                        ToastUtils.showShort(R.string.miss_sys_components)
                    }
                }
            }
            binding.sendButton.setOnClickListener {
                try {
                    // A picked document takes precedence over a legacy file.
                    val input: InputStream? = if (file != null) {
                        contentResolver.openInputStream(file!!.uri)
                    } else {
                        FileInputStream(legacyFile!!)
                    }
                    // openInputStream may return null, and then nothing is sent. Otherwise the
                    // view model owns the stream and closes it.
                    input?.let { viewModel.send(it) }
                } catch (e: Exception) {
                    ToastUtils.showShort("文件打开失败")
                }
            }
            // Registered in onCreate because the Activity Result API requires registration before
            // the activity is started.
            selectFileLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == RESULT_OK) {
                    // A new ad is loaded on every OK result, even if the chosen file is later
                    // rejected.
                    loadNativeAd()
                    if (it.data != null && it.data!!.data != null) {
                        if (isOldWaySelectFile) {
                            // A URI with no resolvable path ends the callback without a message.
                            val realPath = FileUtils.getFileRealPath(this, it.data!!.data!!) ?: return@registerForActivityResult
                            val f = File(realPath)
                            if (f.exists()) {
                                if (updateFileInfo(f.absolutePath, f.length())) {
                                    legacyFile = f
                                }
                            } else {
                                ToastUtils.showShort("文件不存在")
                            }
                        } else {
                            val file = DocumentFile.fromSingleUri(this, it.data!!.data!!) ?: return@registerForActivityResult
                            if (file.exists()) {
                                // Falls back to the URI's string form for display when no real
                                // path can be found.
                                val path = FileUtils.getFileRealPath(this, it.data!!.data!!) ?: it.data!!.data!!.toString()
                                if (updateFileInfo(path, file.length())) {
                                    this.file = file
                                }
                            } else {
                                ToastUtils.showShort("文件不存在")
                            }
                        }
                    }
                }
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
        // Unregistering releases the launcher registered in onCreate.
        selectFileLauncher?.unregister()
    }
}
