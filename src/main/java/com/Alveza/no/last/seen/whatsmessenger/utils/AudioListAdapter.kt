/*
 * Binds a list of audio files to rows and plays one file at a time through a single shared
 * MediaPlayer. The fields player, playing, playingPosition and playingHolder record which row is
 * active, and updatePlayingView and resetViewHolder turn that record into the row's icon and
 * animation. A row's play frame starts, pauses or switches playback. Its delete frame and popup
 * menu delete, share or rename the file, and afterwards the host activity reloads the list.
 */
package com.Alveza.no.last.seen.whatsmessenger.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ShareCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.Alveza.no.last.seen.whatsmessenger.R
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds
import com.Alveza.no.last.seen.whatsmessenger.model.AudioItem
import com.Alveza.no.last.seen.whatsmessenger.ui.codo_AudioLKistActivity

import java.io.File
import java.io.IOException

/**
 * mContext has to be a codo_AudioLKistActivity, because delete and rename cast it to that type to
 * reload the list, and sharing casts it to Activity.
 */
class AudioListAdapter(private val audioItems: List<AudioItem>, private val mContext: Context) : RecyclerView.Adapter<AudioListAdapter.AudioViewHolder>(), Handler.Callback {
    private val handler = Handler(this)
    /**
     * Holds the only player; it is null when nothing is loaded, and every switch of row releases
     * the old player before a new one is created.
     */
    private var player: MediaPlayer? = null
    /**
     * Scratch value used only while onBindViewHolder builds a row's label.
     */
    private var fileName: String? = null
    /**
     * Decides whether updatePlayingView shows the pause icon with the animation, or the play icon
     * without it.
     */
    private var playing = false
    /**
     * Adapter position of the loaded file, or -1 when no player is loaded.
     */
    private var playingPosition = -1
    /**
     * The row view that currently shows the playback state; it is cleared when that view is
     * recycled.
     */
    private var playingHolder: AudioViewHolder? = null

    /**
     * Only the play frame is wired here, because the delete and menu frames get new listeners on
     * every bind.
     */
    inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, SeekBar.OnSeekBarChangeListener {
        val fileNameText: TextView? = itemView.findViewById(R.id.file_name_text)
        private val playMenuFrame: FrameLayout? = itemView.findViewById(R.id.frameMenuPlay)
        val deleteMenuFrame: FrameLayout? = itemView.findViewById(R.id.frameMenuDelete)
        val menuFrame: FrameLayout? = itemView.findViewById(R.id.frameMenu)
        val animationView: LinearLayout? = itemView.findViewById(R.id.animation_view)
        var playButton: ImageView = itemView.findViewById(R.id.iv_play)

        init {
            playMenuFrame?.setOnClickListener(this)
        }

        /**
         * Tapping the loaded row toggles pause and resume on the existing player. Tapping any
         * other row resets the previous row, releases the old player and starts the new file.
         */
        override fun onClick(v: View) {
            if (adapterPosition == playingPosition) {
                if (player!!.isPlaying) {
                    player!!.pause()
                    playing = false
                } else {
                    Log.d("playingPositionPlayer", "uonClick222")
                    player!!.start()
                    playing = true
                }
            } else {
                playingPosition = adapterPosition
                if (player != null) {
                    if (playingHolder != null) {
                        // The previous holder is reset before its player is released, so a row
                        // scrolled into view does not keep a stale pause icon.
                        resetViewHolder(playingHolder)
                    }
                    player!!.release()
                }
                // playingHolder is assigned before playAudio runs, because playAudio sets the icon
                // through playingHolder!!.
                playingHolder = this
                playAudio(audioItems[position].name)
            }
            updatePlayingView()
        }

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only drags by the user seek the player; progress is passed to seekTo as a
            // millisecond offset.
            if (fromUser) {
                player!!.seekTo(progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    /**
     * Needs playingHolder to be non-null. The callers set it just before calling this method.
     */
    private fun updatePlayingView() {
        Log.d("playingPositionPlayer", "updatePlayingView            " + player?.isPlaying)
        if (playing == false) {
            Log.d("playingPositionPlayer", "updatePlayingView111111111111111111")
            playingHolder?.animationView?.visibility = View.INVISIBLE
            playingHolder!!.playButton.setImageResource(R.drawable.play_audio)
        } else {
            playingHolder?.animationView?.visibility = View.VISIBLE
            Log.d("playingPositionPlayer", "updatePlayingView222222222222222222")
            playingHolder!!.playButton.setImageResource(R.drawable.pa)
        }
    }

    // Keeps rescheduling itself every 100 ms once the update message has been posted.
    override fun handleMessage(msg: Message): Boolean {
        // Only message code 1845 is handled; any other code returns false, so the Handler's own
        // handling can take it.
        when (msg.what) {
            1845 -> {
                handler.sendEmptyMessageDelayed(1845, 100)
            }
            else -> return false
        }
        return true
    }

    private fun getItem(position: Int): AudioItem {
        return audioItems[position]
    }

    /**
     * Runs on completion, on a failed load and from stop(). Setting playingPosition back to -1
     * makes the next tap on any row, the same row included, take the new-player branch in onClick.
     */
    private fun releasePlayer() {
        if (playingHolder != null) resetViewHolder(playingHolder)
        player!!.release()
        player = null
        playingPosition = -1
    }

    /**
     * Meant for the owner to call, for example when leaving the screen; it does nothing when no
     * player is loaded.
     */
    fun stop() {
        if (player != null) {
            releasePlayer()
        }
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        val model = getItem(position)
        // Shows the file name without its folder and extension.
        fileName = model.name
        val ind = fileName!!.lastIndexOf("/")
        // For "/a/b/Voice 01.opus", ind points at the last slash, so this keeps "/Voice 01.opus".
        // The slash then becomes a space, the text is cut at the last dot, and the label reads "
        // Voice 01".
        fileName = fileName!!.substring(ind)
        fileName = fileName!!.replace("/", " ")
        val indexDot = fileName!!.lastIndexOf(".")
        fileName = fileName!!.substring(0, indexDot)
        fileName = fileName!!.replace(".", " ")
        holder.fileNameText?.text = fileName
        // The full path is captured in the listener, because the label has lost the folder and the
        // extension.
        holder.deleteMenuFrame?.setOnClickListener(View.OnClickListener { showDeleteDialog(model.name) })
        holder.menuFrame?.setOnClickListener(MenuClickListener(this, holder, model))
        // A recycled view that is bound again to the loaded position becomes the playing holder
        // and gets its state back. Any other position is shown as idle.
        if (position == playingPosition) {
            playingHolder = holder
            Log.d("playingPositionPlayer", "onBindViewHolderplayingPositionplayingPosition: ")
            updatePlayingView()
        } else {
            Log.d("playingPositionPlayer", "onBindViewHoldeupdateNonPlayingViewupdateNonPlayingView")
            resetViewHolder(holder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.codo_audioitem, parent, false)
        return AudioViewHolder(view)
    }

    /**
     * Works on a raw file-system path. Any exception is caught and logged, so a failed delete does
     * not reach the dialog.
     */
    private fun deleteFile(url: String) {
        try {
            val f = File(url)
            f.delete()
        } catch (ex: Exception) {
            ex.printStackTrace()
            Log.e("tag", "" + Unit)
        }
    }

    override fun getItemCount(): Int {
        return audioItems.size
    }

    /**
     * This hides the animation and sets the idle icon on the given holder.
     */
    private fun resetViewHolder(holder: AudioViewHolder?) {
        holder?.animationView?.visibility = View.INVISIBLE
        holder?.playButton?.setImageResource(R.drawable.play_audio)
    }

    fun showDeleteDialog(url: String) {
        val alert = AlertDialog.Builder(mContext)
        alert.setTitle("Do you want to delete this audio from whatsapp gallery??")
        // The file is deleted first and then the activity rescans, so the list is rebuilt without
        // that file.
        alert.setPositiveButton("Yes") { dialog, which ->
            deleteFile(url)
            (mContext as codo_AudioLKistActivity).loadAudioFiles()
        }
        alert.setNegativeButton("No", DismissListener())
        alert.setCancelable(true)
        alert.show()
    }

    private fun shareAudio(url: String) {
        // The recording itself is shared.
        val outputFile = File(url)
        Log.d("urlasd", "shareVideo:            $url            " + outputFile.absolutePath)
        shareFile(outputFile)
    }

    /**
     * The FileProvider authority is the package name plus ".fileprovider", which the manifest has
     * to declare for getUriForFile to accept this file.
     */
    private fun shareFile(f: File) {
        val uri = FileProvider.getUriForFile(mContext, mContext.packageName + ".fileprovider", f)
        // The read-permission flag lets the app chosen in the chooser open the content URI.
        val shareIntent = ShareCompat.IntentBuilder.from(mContext as Activity).setStream(uri).setType("audio/*").getIntent()
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        mContext.startActivity(Intent.createChooser(shareIntent, "Share"))
    }

    private fun playAudio(url: String) {
        // The flag and the pause icon are set before preparation; a failed load puts them back and
        // releases the player.
        playing = true
        playingHolder!!.playButton.setImageResource(R.drawable.pa)
        player = MediaPlayer()
        try {
            player?.setDataSource(url)
            // prepare() loads the file synchronously, so an unreadable path throws IOException
            // right here and goes to the catch branch.
            player?.prepare()
            player?.setOnPreparedListener { player?.start() }
            // When playback ends, releasePlayer resets the row and frees the player.
            player?.setOnCompletionListener { mp: MediaPlayer? -> releasePlayer() }
        } catch (e: IOException) {
            playing = false
            releasePlayer()
        }
    }

    override fun onViewRecycled(holder: AudioViewHolder) {
        super.onViewRecycled(holder)
        // Only the loaded row is affected; its visuals are reset so the view can be reused for
        // another item.
        if (playingPosition == holder.adapterPosition) {
            resetViewHolder(playingHolder)
            Log.d("playingPositionPlayer", "onViewRecycled")
            playingHolder = null
        }
    }

    /**
     * Keeps the adapter, holder and model so that the nested listeners can reach them through this
     * object.
     */
    internal class MenuClickListener(private val adapter: AudioListAdapter, private val holder: AudioViewHolder, private val model: AudioItem) : View.OnClickListener {
        override fun onClick(v: View) {
            val popup = PopupMenu(adapter.mContext, holder.menuFrame)
            popup.inflate(R.menu.header_menu)
            popup.setOnMenuItemClickListener(MenuItemListener(this))
            popup.show()
        }

        /**
         * Works through menuClickListener to reach the adapter, the row and the file that the
         * popup was opened for.
         */
        internal class MenuItemListener(private val menuClickListener: MenuClickListener) : PopupMenu.OnMenuItemClickListener {
            private fun showRenameDialog(fileNameText: TextView) {
                val alertDialog = Dialog(menuClickListener.adapter.mContext, R.style.CustomDialog)
                alertDialog.setContentView(R.layout.layout_uniewapvilains_)
                val folder: String
                val ind = menuClickListener.model.name.lastIndexOf("/")
                // For "/a/b/Voice 01.opus", folder becomes "/a/b", and the renamed file stays in
                // that directory.
                folder = menuClickListener.model.name.substring(0, ind)
                val et: EditText = alertDialog.findViewById(ResourceIds.et_name)
                et.setText(fileNameText.text)
                val btnOk: Button = alertDialog.findViewById(ResourceIds.btn_ok)
                btnOk.setOnClickListener(RenameClickListener(this, alertDialog, folder, fileNameText))
                alertDialog.show()
            }

            /**
             * Each branch returns false after doing its work, so no menu click is reported as
             * consumed.
             */
            override fun onMenuItemClick(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.Share -> {
                        menuClickListener.adapter.shareAudio(menuClickListener.model.name)
                        return false
                    }
                    R.id.Rename -> {
                        val fileNameText = menuClickListener.holder.fileNameText!!
                        showRenameDialog(fileNameText)
                        return false
                    }
                    else -> return false
                }
            }

            /**
             * Renames the file on disk, updates the row label and reloads the list. Any exception
             * only closes the dialog.
             */
            internal class RenameClickListener(private val menuItemListener: MenuItemListener, private val alertDialog: Dialog, private val folder: String, private val textView: TextView) : View.OnClickListener {
                override fun onClick(view: View) {
                    val renamingFile = File(menuItemListener.menuClickListener.model.name)
                    try {
                        val et: EditText = alertDialog.findViewById(ResourceIds.et_name)
                        val text = et.text.toString()
                        if (text.length > 0) {
                            // The ".opus" extension is added when the text lacks it: "Memo"
                            // becomes folder/Memo.opus, while "Memo.opus" is used as it is.
                            if (!text.contains(".opus")) {
                                val newPath = "$folder/$text.opus"
                                renamingFile.renameTo(File(newPath))
                                textView.text = text
                            } else {
                                val newPath = "$folder/$text"
                                renamingFile.renameTo(File(newPath))
                                textView.text = text
                            }
                            (menuItemListener.menuClickListener.adapter.mContext as codo_AudioLKistActivity).loadAudioFiles()
                            alertDialog.dismiss()
                        } else {
                            // Empty input closes the dialog without renaming anything.
                            alertDialog.dismiss()
                        }
                    } catch (ex: Exception) {
                        alertDialog.dismiss()
                        ex.printStackTrace()
                    }
                }

            }

        }

    }

    /**
     * Used by the delete dialog's "No" button; it closes the dialog and deletes nothing.
     */
    internal class DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

    }

}
