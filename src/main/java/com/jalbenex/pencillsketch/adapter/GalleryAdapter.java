/*
 * Supplies grid cells for a list of image file paths, one cell per path, each showing a thumbnail
 * with buttons to view it full screen, share it or delete it. The path list is a static field that
 * the constructor replaces, so all instances and every click handler read the same list. getView
 * inflates a cell only when no recycled view is given, caches its child views in a ViewHolder tag,
 * and on every call binds fresh click listeners to the current position. Deleting removes the
 * file, drops the path from the shared list and calls notifyDataSetChanged so the grid redraws
 * with shifted positions.
 */
package com.jalbenex.pencillsketch.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jalbenex.pencillsketch.R;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Static, so it is shared by every instance; the constructor stores the caller's list
     * reference, so removals made here also change that list.
     */
    public static ArrayList<String> photoPaths = new ArrayList<>();

    public GalleryAdapter(Activity activity, ArrayList<String> arrayList) {
        this.activity = activity;
        photoPaths = arrayList;
    }

    public int getCount() {
        return photoPaths.size();
    }

    /**
     * Returns the boxed position, not the path; code that needs the path reads photoPaths
     * directly.
     */
    public Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.gridphoto, viewGroup, false);
            viewHolder = new ViewHolder();
            // Each cell is half the screen wide and the screen height divided by 2.3 tall, e.g.
            // 1080x1920 gives 540 by 834 (1920 / 2.3 = 834.78, truncated). This is set only on
            // inflation, so recycled cells keep their size.
            view.setLayoutParams(new AbsListView.LayoutParams(widthPixels / 2, (int) (((double) heightPixels) / 2.3d)));
            viewHolder.frame = (FrameLayout) view.findViewById(R.id.frm_imgIcon);
            viewHolder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            // setClipToOutline exists from API 21; older devices get the back_stroke2 background
            // and no clipping.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.icon.setClipToOutline(true);
                viewHolder.frame.setBackgroundResource(R.drawable.back_stroke);
            } else {
                viewHolder.frame.setBackgroundResource(R.drawable.back_stroke2);
            }
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.imgDelete);
            viewHolder.shareButton = (ImageView) view.findViewById(R.id.imgShare);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Listeners are set again on every call because a recycled view's old listeners captured
        // the position it showed before.
        viewHolder.icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Dialog dialog = new Dialog(GalleryAdapter.this.activity, android.R.style.Theme_Translucent_NoTitleBar);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                GalleryAdapter.this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                double screenHeight = displayMetrics.heightPixels;
                // Scaling by 1.0 keeps the full display size, so the dialog window covers the
                // whole screen.
                int height = (int) (screenHeight * 1.0d);
                double screenWidth = (double) displayMetrics.widthPixels;
                int width = (int) (screenWidth * 1.0d);
                // A window feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                dialog.setContentView(R.layout.fullscreenimage);
                dialog.getWindow().setLayout(width, height);
                dialog.setCanceledOnTouchOutside(true);
                ImageView imageView = (ImageView) dialog.findViewById(R.id.imgDisplay);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imageView.setClipToOutline(true);
                }
                // The path string is parsed straight into a URI here, while share and delete wrap
                // it in a File first.
                imageView.setImageURI(Uri.parse(GalleryAdapter.photoPaths.get(position)));
                dialog.show();
            }
        });
        viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", GalleryAdapter.this.activity.getResources().getString(R.string.app_name));
                // Uri.fromFile builds a file URI from the absolute path for the chooser target to
                // read.
                intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(GalleryAdapter.photoPaths.get(position))));
                GalleryAdapter.this.activity.startActivity(Intent.createChooser(intent, "Share Image using"));
            }
        });
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GalleryAdapter.this.activity);
                builder.setMessage("Do you want to delete this photo?");
                builder.setPositiveButton("DELETE", new DeleteListener());
                builder.setNegativeButton("CANCEL", new CancelListener());
                builder.create().show();
            }

            // Reads position from the enclosing getView call, so it deletes whichever path sat at
            // that index when the dialog is confirmed.
            class DeleteListener implements DialogInterface.OnClickListener {
                DeleteListener() {
                }

                @SuppressLint({"WrongConstant"})
                public void onClick(DialogInterface dialogInterface, int i) {
                    File file = new File(GalleryAdapter.photoPaths.get(position));
                    if (file.exists()) {
                        file.delete();
                    }
                    // Removing shifts every later path down one index; notifyDataSetChanged below
                    // makes the grid rebind cells to the new positions.
                    GalleryAdapter.photoPaths.remove(position);
                    // The scan-file broadcast is sent for the deleted file so the media store can
                    // notice it is gone.
                    GalleryAdapter.this.activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                    GalleryAdapter.this.notifyDataSetChanged();
                    // The toast appears only after the last remaining photo is deleted.
                    if (GalleryAdapter.photoPaths.size() == 0) {
                        Toast.makeText(GalleryAdapter.this.activity, "No Image Found..", Toast.LENGTH_LONG).show();
                    }
                }
            }

            class CancelListener implements DialogInterface.OnClickListener {
                CancelListener() {
                }

                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }
        });
        // Glide loads the image into the icon asynchronously, after the listeners are already
        // bound.
        Glide.with(this.activity).load(photoPaths.get(position)).into(viewHolder.icon);
        Log.e("MYPHOTO", "getView: " + photoPaths.get(position));
        System.gc();
        return view;
    }

    /**
     * Holds the child views found once per inflated cell, so recycled cells skip findViewById.
     */
    private static class ViewHolder {
        FrameLayout frame;
        ImageView icon;
        ImageView deleteButton;
        ImageView shareButton;

        private ViewHolder() {
        }
    }
}
