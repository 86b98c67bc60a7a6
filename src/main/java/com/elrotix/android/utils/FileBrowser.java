/*
 * Lists a folder's entries as views in a scrolling column under a toolbar. Clicking a folder entry
 * navigates into it, and clicking a file reports it to a FileListener. A ViewCreator makes each
 * entry view and the toolbar. init builds the layout once; every showFolder then refreshes the
 * toolbar, rebuilds the list and records the folder in file, which back uses to go up. The
 * three-argument constructor opens the SD card root at once, while the one-argument one shows
 * nothing until showFolder is called.
 */
package com.elrotix.android.utils;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;

public class FileBrowser extends RelativeLayout {

	private FileFilter fileFilter;
	private FileListener listener;
	
	private View toolbar;
	private LinearLayout linearLayout;
	/**
	 * Replaced by the constructors that take a creator. Passing null there leaves no creator, and
	 * the first showFolder throws NullPointerException.
	 */
	private ViewCreator viewCreator=new DefaultViewCreator();
	
	private File file;

	private void init(File target) {
		// Runs only until the list exists. The creator is first asked with a null toolbar, so it
		// must create one; later calls pass that same toolbar back for update.
		if (linearLayout==null) {
			removeAllViews();
			Context context = getContext();
			toolbar = viewCreator.onCreateToolbar(FileBrowser.this,context, target,null);
			addView(toolbar, RTools.fillwrap());
			linearLayout=new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			ScrollView scrollView = new ScrollView(context);
			scrollView.addView(linearLayout);
			addView(scrollView, RTools.below(toolbar));
		}
	}
	
	public FileBrowser(Context context) {
		super(context);
	}
	public FileBrowser(Context context,ViewCreator viewCreator) {
		this(context, viewCreator,null);
	}
	public FileBrowser(Context context,ViewCreator viewCreator,FileFilter fileFilter) {
		super(context);
		setViewCreator(viewCreator);
		setFileFilter(fileFilter);
		showFolder(SDCard.getSDCardRoot());
	}
	
	public FileBrowser setFileListener(FileListener listener) {
		this.listener = listener;
		return this;
	}

	public FileBrowser setViewCreator(ViewCreator viewCreator) {
		this.viewCreator = viewCreator;
		return this;
	}

	public FileBrowser setFileFilter(FileFilter fileFilter) {
		this.fileFilter = fileFilter;
		return this;
	}

	public final void back(){
		// Before any folder is shown, file is null and this throws. At a filesystem root the
		// parent is null, so showFolder leaves the view unchanged.
		showFolder(file.getParentFile());
	}
	public final File getFile(){
		return file;
	}

	public final FileBrowser showFolder(File target) {
		if(target==null){
			return this;
		}
		init(target);
		Context context = getContext();
		
		viewCreator.onCreateToolbar(FileBrowser.this,context, target,toolbar);
		linearLayout.removeAllViews();
		// Entries appear in listFiles order; with no filter, every entry is shown.
		File[] files = target.listFiles();
		// listFiles() yields null for unreadable folders
		if (files != null) {
			for (File file : files) {
				if(fileFilter!=null){
					if(fileFilter.accept(file)){
						addFileView(context, file);
					}
				}else{
					addFileView(context, file);
				}
				
			}
		}
		linearLayout.requestLayout();
		// Updated only after the list is rebuilt, so getFile reports the folder on screen.
		file=target;
		return this;
	}

	private final void addFileView(Context context, final File file) {
		View view = viewCreator.onCreate(FileBrowser.this,context, file);
		// A creator may return null to hide an entry.
		if (view != null) {
			linearLayout.addView(view, LTools.fillwrap());
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(file.isDirectory()){
						showFolder(file);
					}else{
						onFileSelected(file);
					}
				}
			});
		}
	}

	public static class Filter implements FileFilter {
		private String[] accepts = null;
		public Filter(String... accepts) {
			this.accepts = accepts;
		}
		public boolean accept(File file) {
			boolean isAccept = false;
			for (String s : accepts) {
				if (!isAccept)
					isAccept = file.getName().toLowerCase().endsWith(s.toLowerCase());
			}
			// Directories always pass so that navigation still works. Files match by
			// case-insensitive suffix: Filter(".txt") accepts Notes.TXT and rejects a.pdf, and an
			// empty list accepts only directories.
			return file.isDirectory() ? true : isAccept;
		}
	}

	public interface FileListener {
		public void onFileSelected(FileBrowser parent,File file);
	}
	
	/**
	 * Subclasses may override this; the default forwards to the listener when one is set.
	 */
	protected void onFileSelected(File file){
		if (listener != null) {
			listener.onFileSelected(FileBrowser.this,file);
		}
	}

	public static interface ViewCreator{
		public  View onCreate(FileBrowser parent,Context context, File file);
		public  View onCreateToolbar(FileBrowser parent,Context context,File file,View toolbar);
	}
	
	/**
	 * Non-static so that its toolbar click can call the enclosing showFolder.
	 */
	private final class DefaultViewCreator implements ViewCreator{
		@Override
		public View onCreate(FileBrowser parent, Context context, File file) {
			TextView textView=new TextView(context);
			textView.setSingleLine();
			textView.setText(file.getAbsolutePath());
			return textView;
		}

		@Override
		public View onCreateToolbar(FileBrowser parent, Context context, final File file, View toolbar) {
			if(toolbar==null){
				toolbar=new TextView(context);
				((TextView)toolbar).setSingleLine();
			}
			((TextView)toolbar).setText("back to : "+file.getAbsolutePath());
			// The listener is replaced on every refresh, so it always goes to the parent of the
			// folder now shown.
			toolbar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showFolder(file.getParentFile());
				}
			});
			return toolbar;
		}
		
	}
}
