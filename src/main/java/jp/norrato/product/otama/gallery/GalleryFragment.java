/*
 * Lets the user choose up to selectLimit device images and returns them to a target fragment.
 * onResume reads image file paths from MediaStore, newest first, groups them into Album objects by
 * parent directory, picks a current album and shows its photos through ThumbnailAdapter.
 * selectedUris is shared by that grid adapter, which marks chosen cells, and by
 * SelectedImageAdapter, which draws the strip, so taps only edit the list and send notify calls.
 * onAction pops the fragment and passes the list to the target's onActivityResult.
 */
package jp.norrato.product.otama.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.DensityUtil;
import jp.norrato.android.util.DirectoryUtils;
import jp.norrato.product.otama.BaseOtamaFragment;
import jp.norrato.product.otama.R;
import jp.norrato.product.otama.util.AppUtils;

public final class GalleryFragment extends BaseOtamaFragment
  implements android.view.View.OnClickListener
{
  // Treats a click within one second of the previous accepted one as a repeat
  private boolean isDoubleClick()
  {
    long now = System.currentTimeMillis();
    if (now - lastClickTime < 1000L)
      return true;
    // Only accepted clicks move the timestamp: with taps at 0, 600 and 1000 ms, the second is
    // rejected and the third accepted, as 1000 is not below 1000.
    lastClickTime = now;
    return false;
  }

  @Override
  public final String getScreenName()
  {
    return "ギャラリー画面";
  }

  @Override
  public final boolean onBackPressedHandled()
  {
    // Back closes the screen without calling onAction, so the target fragment receives no result
    // for a cancelled selection.
    popFragment();
    return true;
  }

  @Override
  public final void reload()
  {
  }

  @Override
  public final void scrollToTop()
  {
  }

  private void onAction()
  {
    Fragment fragment;
    // Pops first, then calls the target directly with its stored request code and result -1, which
    // equals Activity.RESULT_OK; without a target the selection is dropped.
    popFragment();
    if((fragment=getTargetFragment())!=null)
    {
      Intent intent=new Intent();
      intent.putParcelableArrayListExtra("gallery_selected_uris", selectedUris);
      fragment.onActivityResult(getTargetRequestCode(), -1, intent);
    }
  }

  /**
   * Use this factory: onCreate reads select_limit from the arguments bundle set here, and the
   * request code is fixed at 100, the value onAction later passes back.
   */
  public static GalleryFragment newInstance(Fragment fragment, int i)
  {
    GalleryFragment galleryfragment = new GalleryFragment();
    galleryfragment.setTargetFragment(fragment, 100);
    Bundle bundle = new Bundle();
    bundle.putInt("select_limit", i);
    galleryfragment.setArguments(bundle);
    return galleryfragment;
  }

  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // Arguments must be present, which newInstance ensures; a limit of 1 makes a grid tap finish
    // at once and hides the count and strip.
    selectLimit = getArguments().getInt("select_limit");
    selectedUris = new ArrayList<Uri>();
    folders = new ArrayList<Album>();
  }

  @Override
  public final void onClick(View view)
  {
    // Labels reach an adapter only when the dialog is created; rows follow folders order plus one
    // final entry, so with three albums rows 0 to 2 are albums and row 3 the picker.
    ArrayList arraylist = new ArrayList();
    for (Album album:folders)
    {
      arraylist.add(album.name);
    }

    arraylist.add(getString(R.string.listview_item_others));
    // The dialog and its adapter are built once per folder scan; a resume discards them.
    if(folderDialog==null)
    {
      folderDialog = (new AlertDialog.Builder(
          new ContextThemeWrapper(getActivity(), R.style.myDialog)
      )).create();
      ArrayAdapter<String> arrayadapter = new ArrayAdapter<String>(
          getContext(),
          android.R.layout.simple_list_item_1,
          arraylist
      )
      {
        @Override
        public final View getView(int i, View view, ViewGroup viewgroup)
        {
          TextView textview = (TextView)super.getView(i, view, viewgroup);
          textview.setTextSize(18F);
          textview.setTextColor(Color.rgb(51, 51, 51));
          textview.setHeight(96);
          textview.setSingleLine();
          textview.setEllipsize(TextUtils.TruncateAt.END);
          int padding = DensityUtil.dpToPx(15);
          textview.setPadding(padding, 0, padding, 0);
          return textview;
        }
      };
      ListView listview = new ListView(getContext());
      listview.setAdapter(arrayadapter);
      AdapterView.OnItemClickListener onitemclicklistener = new AdapterView.OnItemClickListener()
      {
        @Override
        public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
        {
          // The last entry opens the system picker instead of a folder
          if(i==folders.size())
          {
            // The picker is launched with request code 200, matched in onActivityResult, only
            // while the selection has room; the dialog closes either way.
            if(selectedUris.size()<selectLimit)
            {
              Intent intent = new Intent("android.intent.action.PICK");
              intent.setType("image/*");
              startActivityForResult(intent, 200);
            }
            folderDialog.dismiss();
          }
          else
          {
            String s = folders.get(i).name;
            navigationBar.setFolderTextText(s);
            // A new adapter over the chosen album's own photo list replaces the grid's adapter;
            // selections persist because they live in selectedUris, not in the adapter.
            thumbnailAdapter = new ThumbnailAdapter(GalleryFragment.this, getActivity(), folders.get(i).photos);
            galleryGrid.setAdapter(thumbnailAdapter);
            folderDialog.dismiss();
          }
        }
      };
      listview.setOnItemClickListener(onitemclicklistener);
      listview.setDrawingCacheEnabled(false);
      ColorDrawable colordrawable = new ColorDrawable(Color.rgb(204, 204, 204));
      listview.setDivider(colordrawable);
      listview.setDividerHeight(2);
      listview.setBackgroundColor(-1);
      // A StateListDrawable uses the first state set that matches, so the empty set added last
      // acts as the default for all other states.
      StateListDrawable statelistdrawable = new StateListDrawable();
      int ai[] = new int[1];
      ai[0] = 0x10100a7;
      ColorDrawable colordrawable1 = new ColorDrawable(Color.rgb(235, 235, 235));
      statelistdrawable.addState(ai, colordrawable1);
      int ai1[] = new int[1];
      ai1[0] = 0x101009c;
      ColorDrawable colordrawable2 = new ColorDrawable(Color.rgb(255, 255, 255));
      statelistdrawable.addState(ai1, colordrawable2);
      int ai2[] = new int[0];
      ColorDrawable colordrawable3 = new ColorDrawable(Color.rgb(255, 255, 255));
      statelistdrawable.addState(ai2, colordrawable3);
      listview.setSelector(statelistdrawable);
      folderDialog.setView(listview);
    }

    if(folderDialog!=null && !folderDialog.isShowing())
      folderDialog.show();
  }

  @Override
  public final View onCreateContentView(LayoutInflater inflater, ViewGroup viewgroup, Bundle bundle)
  {
    View view = inflater.inflate(R.layout.gallery_fragment, viewgroup, false);
    navigationBar.setFolderActionOnClickListener(this);
    navigationBar.setViewForGallery(0);
    navigationBar.setLeftActionIconOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        popFragment();
      }
    });
    navigationBar.setRightButtonOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Repeated taps inside a second are dropped so onAction cannot pop the fragment and notify
        // the target twice.
        if(!isDoubleClick())
          onAction();
      }
    });
    if(selectLimit==1)
    {
      view.findViewById(R.id.selected_image_count_container).setVisibility(View.GONE);
      view.findViewById(R.id.selected_list_view).setVisibility(View.GONE);
    }
    selectedCountText = (TextView)view.findViewById(R.id.selected_image_count);
    // The format string receives the selected count then the limit, for example 2 and 5 after two
    // picks with a limit of five.
    selectedCountText.setText(String.format(getString(R.string.selected_image_view_header_text),
        selectedUris.size(), selectLimit));
    galleryGrid = (GridView)view.findViewById(R.id.gallery_grid);
    selectedList = (RecyclerView)view.findViewById(R.id.selected_list_view);
    getContext();
    LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
    selectedList.setLayoutManager(linearlayoutmanager);
    // The strip adapter holds the same list object as selectedUris, so the listener below changes
    // the list and only sends notify calls.
    selectedList.setAdapter(new SelectedImageAdapter(this, selectedUris));
    galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public final void onItemClick(AdapterView<?> adapterview, View view1, int i, long l)
      {
        // Position i indexes the adapter currently on the grid, which onResume or the folder
        // dialog set to one album's photos.
        Uri uri = thumbnailAdapter.getItem(i);
        if(selectLimit==1)
        {
          selectedUris.add(uri);
          onAction();
        }
        else
        {
          if(selectedUris.contains(uri))
          {
            // The index is read before removal so the strip removes the right cell; refreshing the
            // grid clears that cell's selected overlay.
            int index = selectedUris.indexOf(uri);
            selectedUris.remove(uri);
            thumbnailAdapter.notifyDataSetChanged();
            selectedList.getAdapter().notifyItemRemoved(index);
          }
          else if(selectedUris.size()<selectLimit)
          {
            // The size before adding is the new item's position: with two selected, the third
            // lands at index 2 and the strip scrolls there.
            int size = selectedUris.size();
            selectedUris.add(uri);
            thumbnailAdapter.notifyDataSetChanged();
            selectedList.getAdapter().notifyItemInserted(size);
            RecyclerView recyclerview = selectedList;
            if(recyclerview.getLayoutManager()==null)
            {
              Log.e("RecyclerView",
                  "Cannot smooth scroll without a LayoutManager set. Call setLayoutManager with a non-null argument.");
            }
            else
            {
              recyclerview.smoothScrollToPosition(size);
            }
          }
          if(selectedCountText!=null)
          {
            selectedCountText.setText(String.format(getString(R.string.selected_image_view_header_text),
                selectedUris.size(), selectLimit));
          }
        }
      }
    });
    return view;
  }

  @Override
  public final void onActivityResult(int i, int j, final Intent intent)
  {
    if(i==200 && j==-1)
    {
      FragmentActivity activity = getActivity();
      final Uri data = intent.getData();
      final String dataPath = AppUtils.getPathFromUri(activity, data);
      if(dataPath==null)
      {
        refreshDeals();
        // The picked image has no file path, so copy it into the draft directory first
        (new AsyncTask()
        {
          @Override
          protected Object doInBackground(Object[] aobj)
          {
            return saveToDraft();
          }

          @Override
          protected void onPostExecute(Object obj)
          {
            String draftPath = (String)obj;
            refreshHeader();
            if(draftPath==null)
              showErrorMessage(R.string.error_select_image_android);
            else
            {
              // Parsing a plain path gives a path-only Uri, like the MediaStore entries, so
              // onResume's file check and uriToKey treat it alike.
              Uri uri = Uri.parse(draftPath);
              // If the selection filled up meanwhile, the copied file stays on disk but nothing is
              // added and the screen stays open.
              if(selectedUris.size()<selectLimit)
              {
                selectedUris.add(uri);
                onAction();
              }
            }
          }

          private String saveToDraft()
          {
            String s;
            try
            {
              InputStream inputstream = getContext().getContentResolver().openInputStream(data);
              // Names the copy after the current time in milliseconds with a .jpg suffix, whatever
              // the source format; any exception in these steps makes the result null.
              s = DirectoryUtils.getDirectory(getActivity(), "draft_dir").getPath() + "/" + System.currentTimeMillis() + ".jpg";
              DirectoryUtils.writeToFile(inputstream, s);
            }
            catch(Exception exception)
            {
              s = null;
            }
            return s;
          }
        }).execute();
      }
      else if(selectedUris.size()<selectLimit)
      {
        selectedUris.add(Uri.parse(dataPath));
        onAction();
      }
    }
  }

  @Override
  public final void onActivityCreated(Bundle bundle)
  {
    super.onActivityCreated(bundle);
  }

  @Override
  public final void onAttach(Activity activity)
  {
    super.onAttach(activity);
  }

  @Override
  public final void onResume()
  {
    // A null grid means no content view exists yet, so the album scan is skipped while the pruning
    // of missing files below still runs.
    if(galleryGrid!=null)
    {
      // Albums are rebuilt on every resume so new or deleted photos show up; the dialog is dropped
      // as its rows list old albums.
      folders.clear();
      if(folderDialog!=null)
      {
        folderDialog.dismiss();
        folderDialog = null;
      }
      List<Uri> list = queryImageUris(getActivity());
      if(list.isEmpty())
      {
        showErrorMessage(R.string.sell_error_no_picture);
        popBackStackSafely();
      }
      else
      {
        // Group the images into folders named after their parent directory
        for(Uri uri : list)
        {
          List<String> pathSegments = uri.getPathSegments();
          String folderName = "others";
          try
          {
            // The parent directory is the second-to-last segment:
            // /storage/emulated/0/DCIM/Camera/a.jpg gives Camera; a one-segment path asks for
            // index -1, throws, and keeps others.
            folderName = pathSegments.get(pathSegments.size() - 2);
          }
          catch(Exception exception)
          {
          }
          // Albums appear in the order of their first image in the newest-first query, so each
          // album's photos also stay newest first.
          boolean flag = false;
          for(Album album : folders)
          {
            if(album.name.equals(folderName))
            {
              flag = true;
              break;
            }
          }
          if(flag)
          {
            for(Album album1 : folders)
            {
              if(album1.name.equals(folderName))
              {
                album1.photos.add(uri);
                break;
              }
            }
          }
          else
          {
            folders.add(new Album(this, folderName, uri));
          }
        }
        if(currentFolder!=null)
        {
          // Album objects are new after each rescan, so the previous choice is found again by
          // name; if that folder vanished, the first album is used.
          String s10 = currentFolder.name;
          currentFolder = null;
          for(Album album3 : folders)
          {
            if(album3.name.equals(s10))
            {
              currentFolder = album3;
              break;
            }
          }
          if(currentFolder==null)
            currentFolder = folders.get(0);
        }
        else
        {
          // Prefer a camera folder, then DCIM, then the app's own folder, then the first one
          Album dcimFolder = null;
          Album appFolder = null;
          Album cameraFolder = null;
          for(Album album2 : folders)
          {
            // Names are compared lower-cased; when several camera-style folders exist, the one
            // latest in folders order wins because each match overwrites the last.
            if(album2.name.toLowerCase().equals("dcim"))
              dcimFolder = album2;
            else if(album2.name.toLowerCase().equals("100media"))
              cameraFolder = album2;
            else if(album2.name.toLowerCase().equals("100andro"))
              cameraFolder = album2;
            else if(album2.name.toLowerCase().equals("camera"))
              cameraFolder = album2;
            else if(album2.name.toLowerCase().equals("otamart"))
              appFolder = album2;
          }
          if(cameraFolder==null)
          {
            if(dcimFolder!=null)
              cameraFolder = dcimFolder;
            else if(appFolder!=null)
              cameraFolder = appFolder;
            else
              cameraFolder = folders.get(0);
          }
          currentFolder = cameraFolder;
        }
        // Label and grid follow currentFolder; the old adapter points at the previous Album lists,
        // so a new one is built.
        navigationBar.setFolderTextText(currentFolder.name);
        thumbnailAdapter = new ThumbnailAdapter(this, getActivity(), currentFolder.photos);
        galleryGrid.setAdapter(thumbnailAdapter);
      }
    }
    // Drop selected images whose files no longer exist
    ArrayList<Uri> arraylist = new ArrayList<Uri>();
    for(int i = 0; i < selectedUris.size(); i++)
    {
      Uri uri = selectedUris.get(i);
      String path = uri.getPath();
      // getPath on these path-only Uris is the file path itself, so an image deleted outside the
      // app drops out of the selection.
      if(!(new File(path)).exists())
        arraylist.add(uri);
    }
    for(Uri uri1 : arraylist)
    {
      selectedUris.remove(uri1);
      if(selectedCountText!=null)
      {
        selectedCountText.setText(
            String.format(
                getString(R.string.selected_image_view_header_text),
                selectedUris.size(),
                selectLimit
            ));
      }
      if(thumbnailAdapter!=null)
      {
        selectedList.getAdapter().notifyDataSetChanged();
      }
    }
    super.onResume();
  }

  @Override
  public final void onPause()
  {
    super.onPause();
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public final void onDetach()
  {
    super.onDetach();
  }

  /**
   * Returns external image file paths by date_added, newest first; a null cursor gives an empty
   * list, and an exception keeps the rows read so far.
   */
  private static List<Uri> queryImageUris(Context context)
  {
    List<Uri> list = new ArrayList<Uri>();
    Cursor cursor = null;
    try
    {
      String as[] = (new String[] {
        "_data", "orientation"
      });
      cursor = context.getApplicationContext().getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, as, null, null, "date_added DESC");
      if(cursor==null)
        return list;
      while(cursor.moveToNext())
      {
        Uri uri = Uri.parse(cursor.getString(cursor.getColumnIndex("_data")));
        list.add(uri);
      }
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
    finally
    {
      if(cursor!=null && !cursor.isClosed())
        cursor.close();
    }
    return list;
  }

  /**
   * Glide cache signature from the file's last-modified time and the SHA-1 of the URI string, so
   * editing a file changes the key.
   */
  public static String uriToKey(Uri uri)
  {
    String s = uri.toString();
    MessageDigest messagedigest = null;
    try
    {
      messagedigest = MessageDigest.getInstance("SHA1");
    }
    catch(NoSuchAlgorithmException nosuchalgorithmexception)
    {
      nosuchalgorithmexception.printStackTrace();
    }
    StringBuilder stringbuilder = new StringBuilder();
    if(messagedigest!=null)
    {
      messagedigest.update(s.getBytes());
      byte[] digestBytes = messagedigest.digest();
      int length = digestBytes.length;
      for(int j = 0; j < length; j++)
      {
        // %02x prints each byte as two hex digits, a negative byte as its unsigned value, so a
        // 20-byte SHA-1 gives 40 characters.
        stringbuilder.append(String.format("%02x", digestBytes[j]));
      }
    }
    return String.valueOf(new File(uri.toString()).lastModified()) + "_" + stringbuilder.toString();
  }

  public ThumbnailAdapter thumbnailAdapter;
  /**
   * Shared list of chosen images, also held by SelectedImageAdapter and read by ThumbnailAdapter
   * to draw the selected overlay.
   */
  ArrayList<Uri> selectedUris;
  GridView galleryGrid;
  RecyclerView selectedList;
  TextView selectedCountText;
  ArrayList<Album> folders;
  AlertDialog folderDialog;
  private Album currentFolder;
  long lastClickTime;
  int selectLimit;
}
