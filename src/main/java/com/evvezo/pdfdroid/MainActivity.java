/*
 * Shows the bundled sounds as a three-column staggered grid of coloured labels and loads a banner
 * ad. Tapping a cell plays that asset through the activity's single MediaPlayer. A long press
 * first checks external storage and system settings write access and, if either is missing, offers
 * to request them; otherwise it offers to copy the sound to the external notifications folder, add
 * it to the media store and make it the default ringtone or notification sound. The view holders
 * look items up in listViewItems by adapter position, so they rely on it being the same list the
 * adapter shows.
 */
package com.evvezo.pdfdroid;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = MainActivity.class.getSimpleName();
    ProgressDialog prog;

    /*
     * sets the Indicator to Hide
     */
    public void hideIndicator() {

        // No-op while no dialog has been assigned.
        if (prog != null) {
            prog.hide();

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the one player shared by all taps; no sound can play after this.
        player.release();
    }



    private RecyclerView recycleView;
    private RecyclerView.Adapter recycleAdapter;


    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private ArrayList<Bitmap> itemData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);



        itemData = new ArrayList<Bitmap>();


        recycleView = findViewById(R.id.recycler_view);
        // Lets the RecyclerView skip resizing itself when items change, since content changes do
        // not alter its own bounds.
        recycleView.setHasFixedSize(true);


        staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL); // grid list
        recycleView.setLayoutManager(staggeredGridLayoutManager);

        // getListItemData also stores this list in listViewItems, so the adapter and the view
        // holders' click handlers index the same items.
        List<ItemObjects> allItems = getListItemData();
        recycleAdapter = new SolventRecyclerViewAdapter(MainActivity.this,allItems);
        recycleView.setAdapter(recycleAdapter);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .build();

       AdView mAdView = findViewById(R.id.adView);
        // Loads a banner into the layout's adView each time the activity is created.
        mAdView.loadAd(adRequest);
    }

    /**
     * Shared by every cell: starting a new sound resets the player, cutting off whatever was
     * playing.
     */
    MediaPlayer player = new MediaPlayer();
    List<ItemObjects> listViewItems = new ArrayList<ItemObjects>();

    boolean loaded = false;


    /**
     * Pairs each label with an asset file name; list order is grid order, and each name must exist
     * at the assets root because openFd uses it as is.
     */
    private List<ItemObjects> getListItemData(){
        listViewItems = new ArrayList<>();
        listViewItems.add(new ItemObjects("Blanka Growl", "blankagrowl.mp3"));
        listViewItems.add(new ItemObjects("Blanka Roar", "blankaroar.mp3"));
        listViewItems.add(new ItemObjects("Brazil", "brazil.mp3"));
        listViewItems.add(new ItemObjects("China", "china.mp3"));
        listViewItems.add(new ItemObjects("Chunli Birdkick", "chunlibirdkick.mp3"));
        listViewItems.add(new ItemObjects("Chunli Haha", "chunlihaha.mp3"));
        listViewItems.add(new ItemObjects("Chunli Scream", "chunliscream.mp3"));
        listViewItems.add(new ItemObjects("Chunli Yap", "chunliyap.mp3"));
        listViewItems.add(new ItemObjects("Chunli Yata", "chunliyata.mp3"));
        listViewItems.add(new ItemObjects("Dhalsim Yogafire", "dhalsimyogafire.mp3"));
        listViewItems.add(new ItemObjects("Dhalsim Yogaflame", "dhalsimyogaflame.mp3"));
        listViewItems.add(new ItemObjects("E Honda Dufgoi", "ehondadufgoi.mp3"));
        listViewItems.add(new ItemObjects("Final", "final.mp3"));
        listViewItems.add(new ItemObjects("Guile Sonic", "guilesonic.mp3"));
        listViewItems.add(new ItemObjects("India", "india.mp3"));
        listViewItems.add(new ItemObjects("Japan", "japan.mp3"));
        listViewItems.add(new ItemObjects("Perfect", "perfect.mp3"));
        listViewItems.add(new ItemObjects("Ryu Hadoken", "ryuhadoken.mp3"));
        listViewItems.add(new ItemObjects("Ryu Hurricankick", "ryuhurricankick.mp3"));
        listViewItems.add(new ItemObjects("Ryu Shoryuken", "ryushoryuken.mp3"));
        listViewItems.add(new ItemObjects("Ryu Uggh", "ryuuggh.mp3"));
        listViewItems.add(new ItemObjects("Sagat tiger", "sagattiger.mp3"));
        listViewItems.add(new ItemObjects("Sagat uppercut", "sagatuppercut.mp3"));
        listViewItems.add(new ItemObjects("Spain", "spain.mp3"));
        listViewItems.add(new ItemObjects("Thailand", "thailand.mp3"));
        listViewItems.add(new ItemObjects("USA", "usa.mp3"));
        listViewItems.add(new ItemObjects("USSR", "ussr.mp3"));
        listViewItems.add(new ItemObjects("Vega Doo", "vegadoo.mp3"));
        listViewItems.add(new ItemObjects("Vega Yodel", "vegayodel.mp3"));
        listViewItems.add(new ItemObjects("You Lose", "youlose.mp3"));
        listViewItems.add(new ItemObjects("You Win", "youwin.mp3"));
        listViewItems.add(new ItemObjects("Zangief Grunt", "zangiefgrunt.mp3"));
        listViewItems.add(new ItemObjects("Round", "round.mp3"));
        listViewItems.add(new ItemObjects("1", "1.mp3"));
        listViewItems.add(new ItemObjects("2", "2.mp3"));
        listViewItems.add(new ItemObjects("3", "3.mp3"));
        listViewItems.add(new ItemObjects("4", "4.mp3"));
        listViewItems.add(new ItemObjects("5", "5.mp3"));
        listViewItems.add(new ItemObjects("6", "6.mp3"));
        listViewItems.add(new ItemObjects("7", "7.mp3"));
        listViewItems.add(new ItemObjects("8", "8.mp3"));
        listViewItems.add(new ItemObjects("9", "9.mp3"));

        return  listViewItems;
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly instead of the default back handling.
        finish();
    }


    public class SolventRecyclerViewAdapter extends RecyclerView.Adapter<SolventViewHolders> {
        private List<ItemObjects> itemList;
        private Context context;

        public SolventRecyclerViewAdapter(Context context,List<ItemObjects> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public SolventViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout parameters from the XML root are not applied.
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.solvent_list, null);
            return new SolventViewHolders(layoutView);
        }



        @Override
        public void onBindViewHolder(SolventViewHolders holder, int position) {

            holder.soundName.setText(itemList.get(position).getName());
            // A new random colour is chosen on every bind, so a cell may change colour when
            // scrolled back into view.
            int[] androidColors = getResources().getIntArray(R.array.androidcolors);
            int randomAndroidColor = androidColors[new Random().nextInt(androidColors.length)];
            holder.soundName.setBackgroundColor(randomAndroidColor);
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }
    }

    public class SolventViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        /**
         * Request codes that tag the storage and write-settings requests made from the long-press
         * dialog.
         */
        public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
        public static final int CODE_WRITE_SETTINGS_PERMISSION = 42;
        public TextView soundName;

        public SolventViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            soundName = itemView.findViewById(R.id.country_name);

        }



        public void onClick(View view) {
            // getPosition gives this holder's adapter position, which indexes listViewItems
            // because it is the adapter's list.
            String fn = listViewItems.get(getPosition()).getFile();

            AssetFileDescriptor afd= null;
            try {
                afd = getAssets().openFd(fn);
                // reset returns the player to idle so a new source can be set even mid-playback;
                // prepare is synchronous and must finish before start. Errors are only printed,
                // leaving silence.
                player.reset();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.prepare();
                player.start();
            } catch (IOException e) {
                e.printStackTrace();

            }
        }

        /**
         * Copies the asset into the shared notifications folder, reading all of it into one buffer
         * first, and returns the copied file, or null when it could not be written.
         */
        public File getSoundFile(String fn) {

            AssetFileDescriptor afd= null;
            try {
                afd = getAssets().openFd(fn);
            } catch (IOException e) {
                e.printStackTrace();

            }
            byte[] buffer = null;
            InputStream fIn = null;

            try {
                fIn = afd.createInputStream();
                int size = fIn.available();
                buffer = new byte[size];
                fIn.read(buffer);
                fIn.close();
            } catch (IOException e) {
                e.printStackTrace();
            }


            // Path under the external storage root; mkdirs also creates any missing parent
            // folders.
            String path = Environment.getExternalStorageDirectory().getPath() + "/media/audio/notifications/";

            boolean exists = (new File(path)).exists();
            if (!exists){ new File(path).mkdirs(); }

            FileOutputStream save;
            try {
                // Named after the asset, so copying the same sound again overwrites the earlier
                // file.
                save = new FileOutputStream(path + fn);
                save.write(buffer);
                save.flush();
                save.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }

            // Asks the media scanner to index the newly written file.
            MainActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path + fn)));

            return new File(path, fn);

        }

        /**
         * Both external storage write access and system settings write access are needed before a
         * sound can be saved and set.
         */
        @Override
        public boolean onLongClick(View view) {

            //Check Permissions
            int ringtonePermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            boolean canWriteSettings = false;

            // From Android M on, writing system settings is a special access queried with
            // Settings.System.canWrite; before it, it is an ordinary manifest permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                canWriteSettings = Settings.System.canWrite(MainActivity.this);
            } else {
                canWriteSettings = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
            }

            // When either access is missing, a dialog explains why before any request is made.
            if (!(canWriteSettings && ringtonePermission == PackageManager.PERMISSION_GRANTED))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setMessage(R.string.save_ringtoe)
                        .setCancelable(false)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Storage is requested only when missing, but the write-settings
                                // request below runs on every Ok, even if that access is already
                                // granted.
                                if (ringtonePermission != PackageManager.PERMISSION_GRANTED){
                                    Log.d("myAppName", "permission:WRITE_EXTERNAL_STORAGE: NOT granted!");

                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);



                                }

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                                    // On M and later, write-settings access can only be granted
                                    // from the system screen for this package.
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    intent.setData(Uri.parse("package:" +MainActivity.this.getPackageName()));
                                    MainActivity.this.startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION);

                                } else {

                                    ActivityCompat.requestPermissions(MainActivity.this,
                                            new String[]{Manifest.permission.WRITE_SETTINGS},
                                            CODE_WRITE_SETTINGS_PERMISSION);

                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();

                            }
                        });
                builder.create().show();

            }
            else {

                // Both access rights are held, so offer the choice between ringtone, notification
                // and cancel.
                final CharSequence[] items = {
                        getString(R.string.ringtone),
                        getString(R.string.notification),
                        getString(R.string.cance),
                };

                AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this);
                builder1.setTitle(R.string.use_sound_as);
                builder1.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Nothing to do if cancel was selected
                        if(getString(R.string.cance).equals(items[item]))
                        {
                            return;
                        }


                        // The position is read when a choice is made, not when the dialog opened.
                        String fn = listViewItems.get(getPosition()).getFile();
                        String title = listViewItems.get(getPosition()).getName();

                        if (getString(R.string.ringtone).equals(items[item]))
                        {
                            File soundFile = getSoundFile(fn);
                            // getSoundFile returns null when the copy could not be written, so
                            // nothing is registered.
                            if (soundFile == null) return;

                            ContentValues values = new ContentValues();

                        // The row points at the copied file by path and is flagged as a ringtone
                        // only.
                        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, title);
                        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        values.put(MediaStore.Audio.Media.IS_PODCAST, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);


                        // Picks the media store audio table that fits the file's path; the
                        // inserted row's Uri becomes the default ringtone.
                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
                        Uri newUri = getContentResolver().insert(uri, values);

                        RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
                    }
                    // A separate if rather than else-if; the labels differ, so only one branch
                    // runs per choice.
                    if (getString(R.string.notification).equals(items[item]))
                    {
                        File soundFile = getSoundFile(fn);
                        if (soundFile == null) return;

                        ContentValues values = new ContentValues();

                        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, title);
                        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        // Flagged as a notification sound; IS_MUSIC is left unset in this branch.
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                        values.put(MediaStore.Audio.Media.IS_PODCAST, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);


                        Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
                        Uri newUri = getContentResolver().insert(uri, values);

                        RingtoneManager.setActualDefaultRingtoneUri(MainActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);}
                    }
                });
                builder1.show();


            }
            // Returning true consumes the long press so the tap handler does not also play the
            // sound.
            return true;
        }

    }
}
