/*
 * Shows the gallery's photos as a grid of asset thumbnails and reacts to taps and long presses on
 * them. A tap opens the detail screen for that position, and the long-press menu offers setting
 * the photo as wallpaper or sharing it. Setting a wallpaper saves the chosen position in
 * pendingItemId and asks for write-storage permission if needed. It then copies the asset into the
 * public Pictures folder, registers it with MediaStore and offers it through an ACTION_ATTACH_DATA
 * chooser, falling back to WallpaperManager when no app handles it. The wallpaperPending flag
 * links each direct setStream call to the WALLPAPER_CHANGED receiver, which is registered in
 * onCreate and unregistered in onDestroy. Sharing sends a content URI for the asset without
 * copying it.
 */
package com.mivorio.dev224097.app284156;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery65022 extends MivorioActivity implements OnItemClickListener
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. It is
     * also copied into pendingPermissionCode so the rationale dialog requests with the same code.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SET_WALLPAPER = 2;

    /**
     * Static so the static nested view holder can read it when it decides which menu entries to
     * add.
     */
    private static boolean shareEnabled = true;

    /**
     * Computed once when the class loads. When false, setAsWallpaper returns at once and neither
     * the wallpaper menu entry nor its permission flow appears.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

    /**
     * Shared by all instances; isParentReachable asks it whether the current style is "material".
     */
    private static MivorioActivity.StyleHelper styleHelper = new MivorioActivity.StyleHelper();

    /**
     * -1 means not yet resolved; onCreate fills it from StyleHelper.
     */
    int styleId = -1;

    /**
     * Grid position chosen in the context menu. It is kept here because the permission answer
     * arrives later in a separate callback that only carries the request code.
     */
    private int pendingItemId;

    private int lastIndex = -1;

    /**
     * True between a direct WallpaperManager.setStream call and the next WALLPAPER_CHANGED
     * broadcast, so only this activity's own direct changes produce the success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Final so the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Side of each square thumbnail in pixels, computed in onCreate from the screen width and
     * columnCount.
     */
    private int imageSize = 0;

    private int columnCount = 0;

    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * 1 selects a grid with columnCount columns and spacing; 0 or any other value selects a
     * single-column list.
     */
    private int layoutType = 1;

    // Request code reused when the permission rationale dialog is confirmed
    int pendingPermissionCode;


    private Uri savePhotoToPictures(int aPhotoIndex, boolean isWallpaper)
    {
        File imageDirectory = null;
        String source = getPhotoPath(aPhotoIndex);
        Uri newImageUri = null;
        if (!"".equals(source)){
            Uri sourceImageUri = Uri.parse(source);

            if(sourceImageUri != null)
            {
                String fileName = sourceImageUri.getLastPathSegment();
                // The extension includes the dot and is taken from the last one, so "cat.png"
                // gives ".png".
                String extension = fileName.substring(fileName.lastIndexOf("."));
                // Example: a source ending in "cat.png" becomes base "wallpaper" with ".png".
                // buildUniqueFileName may then turn that into "wallpaper1.png" if the first name
                // is taken.
                if(isWallpaper)
                {
                    if((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                }
                else
                {
                    if((fileName == null) || ("".equals(fileName)))
                    {
                        fileName = "image";
                        extension = ".jpg";
                    }
                }

                // API 8 added getExternalStoragePublicDirectory; older releases build the same
                // Pictures path by hand under the storage root.
                if (android.os.Build.VERSION.SDK_INT >= 8) {
                    imageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Funny Photos");
                } else {
                    imageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Funny Photos");
                }

                if(!imageDirectory.exists())
                {
                    // mkdirs also creates any missing parent folders.
                    imageDirectory.mkdirs();
                }

                String destinationFilePath = imageDirectory.getAbsolutePath();

                if(destinationFilePath != null)
                {
                    destinationFilePath = buildUniqueFileName(destinationFilePath, fileName, extension);
                }

                File destinationFile = null;
                if (destinationFilePath != null)
                {
                    newImageUri = Uri.parse(destinationFilePath);
                    if (newImageUri != null)
                    {
                        destinationFile = new File(newImageUri.getPath());
                    }
                }

                if(destinationFile != null)
                {
                    try {
                        // source is an asset-relative path from getPhotoPath, opened through the
                        // AssetManager, and its bytes are written into the new file.
                        copyStream(getResources().getAssets().openFd(source), destinationFile);
                        // Asks the media scanner to index the new file so gallery apps and
                        // MediaStore can see it.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newImageUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return newImageUri;
    }

    private static String buildUniqueFileName(String directory, String filename, String ext) {
        String fileName = filename + ext;
        File file = new File(directory, fileName);

        int i = 0;
        while (file.exists()) {
            i++;
            fileName = filename + i + ext;
            file = new File(directory, fileName);
        }

        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the whole asset stream into dst in 8 KB chunks, replacing any content dst already
     * has. Errors are printed and rethrown to the caller, and the streams are closed in the
     * finally block.
     */
    private static void copyStream(AssetFileDescriptor afd, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buff = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));
            int len = 0;
            // read returns -1 at end of stream. The last chunk can be shorter than the buffer,
            // which is why only len bytes are written.
            while ((len = in.read(buff)) != -1) {
                out.write(buff, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the full-size asset path using Gallery65022_photo_files, while
     * thumbnails come from Gallery65022_photo_index_files, so the two arrays pair up by position.
     * An empty entry stays "", and every caller treats that as no photo. A position outside the
     * array throws.
     */
    private String getPhotoPath(int aPhotoIndex)
    {
        String[] filePaths = getResources().getStringArray(R.array.Gallery65022_photo_files);
        String filePath = filePaths[aPhotoIndex];
        if(!"".equals(filePath))
        {
            filePath = "Gallery65022/gallery_284156_224097_65022/" + filePaths[aPhotoIndex];
        }
        return filePath;
    }

    /**
     * Sets the photo at aPhotoIndex as wallpaper by one of two routes, chosen from the SDK level
     * and WallpaperHelper. On newer systems it hands a MediaStore URI of a saved copy to a chooser
     * so the user picks the app that applies it. On old systems, or when no app answers the
     * chooser and WallpaperHelper has no custom handler, it streams the asset straight into
     * WallpaperManager.
     */
    private void setAsWallpaper(int aPhotoIndex)
    {
        if(!wallpaperEnabled)
        {
            return;
        }
        // The method has already returned if wallpaperEnabled is false. So the check below leaves
        // this false on SDK above 8 or when WallpaperHelper.supportsAttachData is true, and only
        // older systems without it take the direct route.
        boolean useDefaultMethod = false;

        // Check the SDK version
        if(android.os.Build.VERSION.SDK_INT > 8 || WallpaperHelper.supportsAttachData())
        {
            // Now check the internal wallpaper setting
            useDefaultMethod = !wallpaperEnabled;
        }
        else
        {
            // Old-platform route: there is no chooser, and the asset is written to the wallpaper
            // directly.
            useDefaultMethod = true;
        }

        if (!useDefaultMethod) {
            // Save the file out to storage and use the intent
            if (wallpaperEnabled) {
                String photoPath = getPhotoPath(aPhotoIndex);
                if (!"".equals(photoPath)) {
                    // The asset is copied to shared storage so it can be offered to other apps
                    // through a MediaStore URI. Passing wallpaperEnabled, which is true here,
                    // names the copy "wallpaper".
                    Uri destinationUri = savePhotoToPictures(aPhotoIndex, wallpaperEnabled);

                    String filePath = null;
                    Uri imageUri = null;

                    File imageFile = new File(destinationUri.getPath());
                    filePath = imageFile.getAbsolutePath();

                    // Looks for an existing MediaStore row whose DATA column equals the copy's
                    // absolute path. A file that is already indexed then reuses its id instead of
                    // being inserted again.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);
                    if ((c != null) && (c.moveToFirst())) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        // Builds the row's content URI by appending the id to the external images
                        // URI.
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else {
                        // The scan broadcast above runs asynchronously, so the row may not exist
                        // yet, and inserting the path directly gives a content URI at once. If the
                        // file does not exist, imageUri stays null and nothing is launched.
                        if (imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    }
                    if (c != null) {
                        c.close();
                    }
                    if (imageUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the receiving app read and write the content URI through the
                        // granted URI permission.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try {
                            // ActivityNotFoundException means no installed app accepts
                            // ACTION_ATTACH_DATA for images, which leads to the fallbacks below.
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // There is no suitable handler, so set directly
                            if (WallpaperHelper.hasCustomHandler()) {
                                WallpaperHelper.openCustomHandler(this);
                            } else {
                                try {
                                    if (!"".equals(photoPath)) {
                                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                                            // Raised before setStream because setting the
                                            // wallpaper triggers the WALLPAPER_CHANGED broadcast,
                                            // which WallpaperReceiver turns into the success
                                            // toast. It is cleared again when the asset cannot be
                                            // read or written.
                                            wallpaperPending = true;
                                            WallpaperManager.getInstance(this).setStream(stream);
                                            getActivityTitleForAnalytics();
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // ignore it
                                }
                            }
                        }
                    }
                }
            }
        } else {
            String photoPath = getPhotoPath(aPhotoIndex);
            if (!"".equals(photoPath)) {
                try (InputStream stream = getResources().getAssets().open(photoPath)) {
                    // Same pairing as the fallback above: the flag lets the receiver report this
                    // change, and a failed read resets it and shows a failure toast.
                    wallpaperPending = true;
                    WallpaperManager.getInstance(this).setStream(stream);
                    getActivityTitleForAnalytics();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }

            }
        }

    }

    /**
     * Opens the detail activity for the tapped grid position, passing it as "index_position". The
     * class is looked up by name at runtime, and if it is absent the tap does nothing. CLEAR_TOP
     * brings back an existing instance in the task and closes the screens above it, instead of
     * stacking a new one.
     */
    @Override
    public void onItemClick(int index)
    {
        Class<?> contentClass;
        try
        {
            contentClass = Class.forName("com.mivorio.dev224097.app284156.Gallery65022_Content");
            Intent content = new Intent(this, contentClass);
            content.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            content.putExtra("index_position", index);
            ActivityStarter.start(this, content);
        }
        catch (ClassNotFoundException e)
        {
            return;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery65022_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * The class names come from the activity_000_classes string array.
     */
    @Override
    public String[] getParentClassNamesArray()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity()
    {
        return false;
    }

    /**
     * Up navigation to the parent is offered only with the "material" style.
     */
    @Override
    protected boolean isParentReachable()
    {
        return styleHelper.matches(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The menu item's id is the grid position set in onCreateContextMenu, and its group id is the
     * action: 1 wallpaper, 3 share, 2 a no-op. Handled groups return true. Unknown groups go to
     * the superclass, and so does id -1, which getAdapterPosition yields for an unbound holder.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aMenuItem)
    {
        final int itemId = aMenuItem.getItemId();
        if (itemId != -1) {
            switch (aMenuItem.getGroupId()) {
                case 1: {
                    if (wallpaperEnabled) {
                        // The code and position are stored before any permission prompt, because
                        // the rationale dialog and onRequestPermissionsResult both run later and
                        // read them from these fields.
                        pendingPermissionCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SET_WALLPAPER;
                        pendingItemId = itemId;
                        // Check for the external storage permission
                        if (ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String permissionRationale = getString(R.string.file_save_permission_request);
                                // The listener holds this activity so its OK button can call
                                // requestPermissions with pendingPermissionCode. Cancelling ends
                                // the flow without setting a wallpaper.
                                PermissionRationaleListener permissionRationaleListener = new PermissionRationaleListener(this);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this)
                                        .setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, permissionRationaleListener)
                                        .setNegativeButton(android.R.string.cancel, permissionRationaleListener);
                                dialogBuilder.create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SET_WALLPAPER);
                            }
                        } else {
                            // The permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingItemId);
                        }
                    }
                }
                break;
                case 2:
                    break;
                case 3: {
                    if (shareEnabled) {
                        Intent shareIntent = null;
                        if (shareEnabled) {
                            // The MIME type is always image/jpeg, whatever the asset's extension.
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoPath = getPhotoPath(itemId);
                            if (!"".equals(photoPath)) {
                                String packageName = "com.mivorio.dev224097.app284156";
                                String authority = packageName + ".provider.FileAssetProvider";
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://" + authority + "/" + photoPath));
                                // Replaces the send intent with a chooser that wraps it, so the
                                // user picks the target app each time.
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            // When the path is empty, no activity starts; the code falls through
                            // to the break and still returns true at the end.
                            return true;
                        }
                    }
                }
                break;
                default:
                    return super.onContextItemSelected(aMenuItem);
            }
            return true;
        }
        else
        {
            return super.onContextItemSelected(aMenuItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The receiver is registered here and unregistered in onDestroy, so WALLPAPER_CHANGED
        // broadcasts reach it for the whole life of the activity, including while it is in the
        // background.
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, intentFilter);

        if(styleId == -1)
        {
            styleId = StyleHelper.getStyleId(this);
        }

        setToolbarTitle(R.string.Gallery65022_activity_title);

        // Without a recycler in the layout the grid setup is skipped, but the ad banner below
        // still loads.
        recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null)
        {
            WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            // Uses the default display's full width and height in pixels.
            Display display = windowManager.getDefaultDisplay();
            //Defining what's the smaller dimension of the screen, for both portrait and landscape orientations
            int smallestDimension = Math.min(display.getWidth()/3, display.getHeight()/3);
            //Column width should be the same as row height, lets use calculations for column width
            columnCount = display.getWidth()/smallestDimension;
            // Rounds the column count up. Example at 1080 x 1920: the smaller third is 360, so
            // 1080/360 = 3 columns of 360 px. Rotated to 1920 x 1080, the smaller third is again
            // 360 and 1920/360 is 5.33, giving 6 columns and imageSize 1920/6 = 320.
            if (columnCount < (double)display.getWidth()/smallestDimension)
                columnCount++;
            imageSize = display.getWidth()/columnCount;

            // The item size does not depend on content, since every thumbnail is imageSize square.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // Passes this activity as the click listener, so taps land in onItemClick.
            adapter = new PhotoAdapter(this, imageSize, this);
            if (layoutType == 1)
            {
                // Spacing is added only to the grid layout; the list layouts get none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this,4));
            }
            recyclerView.setAdapter(adapter);

        }

        // The banner loads into contentAdLayout, and onDelayedAdLoad repeats the same call.
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu)
    {
        return super.onCreateOptionsMenu(aMenu);
    }

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver in onCreate. Unregistering a receiver that was never
        // registered throws, so the two calls must stay together.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem)
    {
        return super.onOptionsItemSelected(aItem);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Only the wallpaper request code is handled here. On grant, the position saved in
     * pendingItemId is used; on denial or a cancelled request, nothing happens. Other codes go to
     * the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_TO_SET_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(pendingItemId);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void setContentView()
    {
        // Called by the base class to inflate the layout that holds the recycler and the ad area.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds thumbnail asset names from Gallery65022_photo_index_files to square image cells. Being
     * static, it holds the context's resources, the thumbnail size and the click listener rather
     * than the activity. The name array is read once in the constructor and fixes getItemCount.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private OnItemClickListener clickListener;
        private ImageCache cache = null;

        String[] photoFiles;

        int fileArrayId = R.array.Gallery65022_photo_index_files;

        Resources resources;

        private final LayoutInflater inflater;

        private int imageSize;

        public PhotoAdapter(Context context, int imageSize, OnItemClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            cache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.imageSize = imageSize;
            this.clickListener = clickListener;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
        {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            // Every holder gets the same square size and listener.
            return new PhotoViewHolder(itemView, imageSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;

            if(viewHolder != null)
            {
                if(viewHolder.thumbnail != null)
                {
                    // Thumbnails live in the same asset folder as the full-size photos but are
                    // named by the index array.
                    String assetPath = "Gallery65022/gallery_284156_224097_65022/" + photoFiles[position];
                    ThumbnailLoader thumbnailLoader = new ThumbnailLoader(viewHolder.thumbnail, assetPath);
                    // The tag is set to the path before the cache lookup and cleared only on a
                    // hit. After binding, a non-null tag therefore means the cache had no drawable
                    // for this path yet.
                    viewHolder.thumbnail.setTag(assetPath);

                    // The loader is handed to the cache along with the path. A drawable comes back
                    // only when the cache already has one; on null, nothing is set here.
                    BitmapDrawable bitmapDrawable = cache.getDrawable(assetPath, thumbnailLoader);
                    if (bitmapDrawable != null)
                    {
                        viewHolder.thumbnail.setImageDrawable(bitmapDrawable);
                        viewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        /**
         * The view holder for the images
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private OnItemClickListener listener;

            ImageView thumbnail = null;

            /**
             * The whole item reacts to taps. The long-press menu is attached only when wallpaper
             * or share is enabled, so with both off a long press shows nothing. The thumbnail is
             * forced square at dimension pixels.
             */
            public PhotoViewHolder(View itemView, int dimension, OnItemClickListener onItemClickListener)
            {
                super(itemView);
                this.listener = onItemClickListener;
                itemView.setOnClickListener(this);
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dimension, dimension);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    // The position is read at click time, so it reflects the holder's current
                    // place in the adapter rather than the place it was bound at.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {

                // The position becomes each item's id, and the group id picks the action (1
                // wallpaper, 3 share), which is how onContextItemSelected tells them apart.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Non-static, so it reads and clears the activity's wallpaperPending. It shows a toast only
     * for changes made by the direct setStream calls; the chooser route never raises the flag, and
     * wallpaper changes from elsewhere are ignored.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context aContext, Intent aIntent) {
            if (wallpaperPending) {
                Toast.makeText(aContext, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so that one setStream produces at most one toast.
                wallpaperPending = false;
            }
        }
    }
}
