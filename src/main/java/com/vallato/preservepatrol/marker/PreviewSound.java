/*
 * Lists the recordings whose paths arrive in the "soundrecord" extra, plays the one the user taps,
 * and lets a long press remove a path from the list. A tap releases any old player and, through
 * showPlayer, records the chosen index in playId and shows the player panel; start, pause and stop
 * then drive one MediaPlayer, created lazily for soundList.get(playId). Deleting shifts or clears
 * playId so it keeps pointing at the file being played. Back joins the remaining paths with commas
 * and returns them under "files", the format SoundRecord also returns, and onDestroy frees the
 * player.
 */
package com.vallato.preservepatrol.marker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallato.preservepatrol.R;
import com.vallato.preservepatrol.adapter.SoundAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览音频文件，可播放和删除
 */
public class PreviewSound extends Activity {

    /**
     * Used as the result code in setResult; SoundRecord returns the same value with the same
     * comma-joined "files" extra.
     */
    private static final int SOUND_REQUEST_CODE = 0x101;

    private Button startButton;
    private Button pauseButton;
    private Button stopButton;
    private Button backButton;
    private RelativeLayout playerLayout;
    private TextView nameTextView;

    /**
     * Null until start is pressed; the item tap, stop and onDestroy release it and set it back to
     * null, so the next start prepares the selected file from scratch.
     */
    private MediaPlayer player;
    /**
     * Index into soundList of the selected recording, set by showPlayer and moved by deletions.
     */
    private int playId;//Adapter Id

    private ListView soundListView;
    private BaseAdapter adapter;
    private List<String> soundList;//录音文件绝对路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_sound_record);
        initData();
        initView();
        // The adapter is built after initData, since it takes soundList, and after initView, since
        // soundListView must already be found.
        adapter = new SoundAdapter(this, soundList);
        soundListView.setAdapter(adapter);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            soundList = intent.getStringArrayListExtra("soundrecord");
        }
    }

    private void initView() {
        nameTextView = findViewById(R.id.tv_sound_name);
        playerLayout = findViewById(R.id.rl_sound_player);
        soundListView = findViewById(R.id.lv_sound_record);
        // Returning true from this listener consumes the long press, so the item click listener
        // does not also fire and open the player.
        soundListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                View infoView = getLayoutInflater().inflate(R.layout.dialog_title, null);
                TextView infoTxt = infoView.findViewById(R.id.tv_title);
                infoTxt.setText("提示");
                AlertDialog.Builder builder = new AlertDialog.Builder(PreviewSound.this);
                builder.setCustomTitle(infoView);
                builder.setMessage("确定删除当前录音吗？");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // position is the one captured at long-press time. Only the path is removed
                        // from the list. No file is deleted here.
                        soundList.remove(position);
                        adapter.notifyDataSetChanged();
                        // The player plays soundList.get(playId): a removed earlier item moves its
                        // file up one, and removing its own file closes it as stop does.
                        if (position < playId) {
                            playId--;
                        } else if (position == playId) {
                            stopButton.performClick();
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                return true;
            }
        });
        soundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Releasing the old player makes the next start build a new one for the newly
                // chosen file instead of resuming the previous recording.
                if (player != null) {
                    player.release();
                    player = null;
                }
                showPlayer(position);
            }
        });
        startButton = findViewById(R.id.btn_sound_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons are swapped before playback begins; the completion listener swaps
                // them back when the file ends.
                startButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                // A null player means no file is loaded: a new one is given the path at playId,
                // prepared synchronously and started. A non-null player is paused and resumes from
                // where it stopped.
                if (player == null) {
                    player = new MediaPlayer();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            startButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.GONE);
                            Log.i("SOUND!!!!", "播放完毕！！！！");
                        }
                    });
                    try {
                        player.setDataSource(soundList.get(playId));
                        player.prepare();
                        player.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    player.start();
                }
            }
        });
        pauseButton = findViewById(R.id.btn_sound_pause);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                // The buttons flip even if nothing is playing; pause is only called on a player
                // that is actually playing.
                if (player != null && player.isPlaying()) {
                    player.pause();
                }
            }
        });
        stopButton = findViewById(R.id.btn_sound_stop);
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startButton.setVisibility(View.VISIBLE);
                // Stop hides the whole player panel and discards the player, so playback can only
                // restart after another item is tapped.
                playerLayout.setVisibility(View.GONE);
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
        backButton = findViewById(R.id.btn_srecord_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A missing list is treated as empty, so the caller gets an empty string.
                if (soundList == null) {
                    soundList = new ArrayList<>();
                }
                String sFiles = "";
                StringBuffer bufF = new StringBuffer();
                // Each path is followed by a comma and the last comma is trimmed: ["/a.amr",
                // "/b.amr"] gives "/a.amr,/b.amr". An empty list leaves sFiles as "".
                if (soundList.size() > 0) {
                    for (String path : soundList) {
                        bufF.append(path);
                        bufF.append(",");
                    }
                }
                if (bufF.length() > 1) {
                    sFiles = bufF.substring(0, bufF.length() - 1);
                }

                Intent intent = new Intent();
                intent.putExtra("files", sFiles);
                setResult(SOUND_REQUEST_CODE, intent);
                finish();
            }
        });
    }

    private void showPlayer(int position) {
        playerLayout.setVisibility(View.VISIBLE);
        // Only the index and the label change here; the item click handler has already released
        // any previous player.
        playId = position;
        nameTextView.setText(splitName(soundList.get(position)));
    }

    /**
     * Returns the text after the last "/", for example "/root/sounds/x.amr" gives "x.amr"; a path
     * with no "/" comes back whole.
     */
    private String splitName(String path){
        String[] names = path.split("/");
        return names[names.length-1];
    }

    @Override
    protected void onDestroy() {
        // Stop is only called while playing; release runs in every case so the player's resources
        // are freed.
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
