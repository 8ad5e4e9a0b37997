/*
 * Drives MainActivity under Robolectric: it checks the grid of 42 tiles, playback on tap, and the
 * long-press flow. That flow asks for storage permission, then offers a chooser that copies the
 * tile's asset to external storage and sets it as the default ringtone or notification. Each test
 * starts a fresh activity in start(), so the player, dialogs and content resolver records begin
 * empty. The helpers tile, chooseForTile and savedAs are used in that order: first lay out a tile,
 * then long-press it and pick a chooser item, then check the copy, the media scan, the insert and
 * the system setting.
 */
package com.evvezo.pdfdroid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;
    private RecyclerView grid;

    @Before
    public void start() {
        // Every data source is given 1000 ms of media and no preparation delay, so the shadow
        // player knows any asset the activity plays.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        activity = Robolectric.setupActivity(MainActivity.class);
        grid = activity.findViewById(R.id.recycler_view);
    }

    /**
     * Scrolling alone binds nothing. The measure and a layout at 320x470 make the RecyclerView
     * bind the holder for that position; without them the lookup returns null.
     */
    private RecyclerView.ViewHolder tile(int position) {
        grid.scrollToPosition(position);
        grid.measure(0, 0);
        grid.layout(0, 0, 320, 470);
        return grid.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void startShowsFortyTwoColouredTilesInThreeColumns() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), Global.getInstance());
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertEquals(3, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(42, grid.getAdapter().getItemCount());
        // Each tile's background must be one of the colours in the androidcolors array. Which one
        // it gets is not fixed, so only membership is checked.
        int[] colours = activity.getResources().getIntArray(R.array.androidcolors);
        for (int i = 0; i < 42; i++) {
            TextView name = (TextView) tile(i).itemView.findViewById(R.id.country_name);
            assertEquals(activity.listViewItems.get(i).getName(), name.getText().toString());
            int colour = ((ColorDrawable) name.getBackground()).getColor();
            assertTrue(Arrays.stream(colours).anyMatch(c -> c == colour));
            // openFd throws if the asset is missing, so this proves every tile's file exists.
            activity.getAssets().openFd(activity.listViewItems.get(i).getFile()).close();
        }
        // The first and last names pin the list order, not only its size.
        assertEquals("Blanka Growl", activity.listViewItems.get(0).getName());
        assertEquals("9", activity.listViewItems.get(41).getName());
    }

    @Test
    public void tapPlaysTheTilesAssetAndASecondTapReplacesIt() throws Exception {
        // Asset descriptors carry no path here, so each one is named by its offset. Two assets in
        // the package then give different data sources.
        DataSource.setFileDescriptorTransform((fd, offset) -> "package@" + offset);
        tile(0).itemView.performClick();
        // Tile 2 is tapped after tile 0, so the player must end on tile 2's file, brazil.mp3, and
        // be playing it.
        tile(2).itemView.performClick();
        AssetFileDescriptor afd = activity.getAssets().openFd("brazil.mp3");
        ShadowMediaPlayer player = shadowOf(activity.player);
        assertEquals(DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()),
                player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    @Test
    public void longPressWithoutStorageGrantAsksForIt() {
        tile(0).itemView.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.save_ringtoe), shadowOf(dialog).getMessage().toString());
        // Negative only dismisses the dialog and asks for no permission.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's dismissal is posted to the main looper, so the looper must run before
        // isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowActivity shadow = shadowOf(activity);
        assertNull(shadow.getLastRequestedPermission());

        tile(0).itemView.performLongClick();
        // Positive asks for WRITE_EXTERNAL_STORAGE and also opens the write-settings screen for
        // this package for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.evvezo.pdfdroid", settings.getDataString());

        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // Even when Android says to show a rationale, a second positive answer still issues a new
        // request, not the earlier one again.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        tile(0).itemView.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, shadow.getLastRequestedPermission());
    }

    /**
     * Granting the permission first makes the long press skip the prompt and open the chooser. In
     * the tests, item 0 is ringtone, 1 is notification and 2 is cancel.
     */
    private ShadowContentResolver chooseForTile(int position, int item) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tile(position).itemView.performLongClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.use_sound_as), shadowOf(chooser).getTitle().toString());
        shadowOf(chooser).clickOnItem(item);
        return shadowOf(activity.getContentResolver());
    }

    /**
     * The copy goes under external storage in media/audio/notifications/ and must match the
     * asset's length. The first broadcast must be a media-scanner scan, and the first insert goes
     * to the audio content URI for that path with DATA set to it. The setting must then hold the
     * row the insert returned, which ends in "/1" for the first insert.
     */
    private ContentValues savedAs(ShadowContentResolver resolver, String setting, String file) throws Exception {
        File copy = new File(Environment.getExternalStorageDirectory(), "media/audio/notifications/" + file);
        assertEquals(activity.getAssets().openFd(file).getLength(), copy.length());
        Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Audio.Media.getContentUriForPath(copy.getAbsolutePath()), insert.getUri());
        assertEquals(copy.getAbsolutePath(), insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(insert.getUri() + "/1", Settings.System.getString(activity.getContentResolver(), setting));
        return insert.getContentValues();
    }

    @Test
    public void ringtoneSavesTheSoundAsDefaultRingtone() throws Exception {
        // Tile 2 plays brazil.mp3, and its title "Brazil" comes through in the inserted row.
        ContentValues values = savedAs(chooseForTile(2, 0), Settings.System.RINGTONE, "brazil.mp3");
        assertEquals("Brazil", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void notificationSavesTheSoundAsDefaultNotification() throws Exception {
        // Tile 3 is china.mp3. A notification row is marked as notification and explicitly not as
        // ringtone.
        ContentValues values = savedAs(chooseForTile(3, 1), Settings.System.NOTIFICATION_SOUND, "china.mp3");
        assertEquals("China", values.getAsString(MediaStore.MediaColumns.TITLE));
        assertTrue(values.getAsBoolean(MediaStore.Audio.Media.IS_NOTIFICATION));
        assertFalse(values.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
    }

    @Test
    public void cancelInTheChooserChangesNothing() {
        // Cancel writes no row and copies no file.
        assertTrue(chooseForTile(2, 2).getInsertStatements().isEmpty());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "media/audio/notifications/brazil.mp3").exists());
    }

    @Test
    public void backFinishesTheActivity() {
        // Back finishes the activity rather than only hiding it.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
