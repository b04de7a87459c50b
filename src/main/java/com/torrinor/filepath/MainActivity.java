/*
 * Lets the user pick files through the system content picker, turns each returned URI into a file
 * path, and lists those paths so they can be copied, shared, filled into a text template, copied
 * to a folder or deleted. onCreate binds views and listeners in initialize, then runs
 * initializeLogic either at once or after the storage permission request returns. The picked paths
 * live in maplist as maps with "file" and "file type" keys; onActivityResult rebuilds it on each
 * pick, and the buttons and Listview1Adapter read it. The "note" preferences remember whether the
 * two hint dialogs were dismissed for good. A network request started in _setupOptionsAndAd puts
 * its response in adlink, which _openAdLink opens only when it is an http or https link.
 */
package com.torrinor.filepath;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends Activity {
	
	/**
	 * Request codes handed to startActivityForResult and matched in the switch of
	 * onActivityResult. Each picker has its own code, so every returned path can be tagged with
	 * the type that was chosen.
	 */
	public final int REQ_CD_PICK_ALL = 101;
	public final int REQ_CD_PICK_IMAGES = 102;
	public final int REQ_CD_PICK_AUDIO = 103;
	public final int REQ_CD_PICK_TEXT = 104;
	
	private LinearLayout linear3;
	private LinearLayout linear1;
	private Spinner spinner1;
	private Button button1;
	private LinearLayout linear5;
	private LinearLayout linear8;
	private LinearLayout linear11;
	private LinearLayout linear14;
	private LinearLayout linear6;
	private LinearLayout linear9;
	private ScrollView vscroll1;
	private Button button4;
	private Button button8;
	private Button button7;
	private CheckBox checkbox1;
	private EditText edittext1;
	private ListView listview1;
	private TextView textview1;
	private LinearLayout linear12;
	private ImageView imageview1;
	private LinearLayout linear13;
	private ScrollView vscroll2;
	private LinearLayout linear10;
	private Button button3;
	private Button button2;
	private Button button6;
	private Button button9;
	private Button button10;
	private Button button11;
	
	/**
	 * pathIndex, listIndex and fileIndex are loop counters kept as fields; every loop that uses
	 * one sets it to 0 first and steps it once per pass.
	 */
	private int pathIndex = 0;
	/**
	 * Spinner position stored by the selection listener. It starts at 0, which picks "All files"
	 * until the user chooses another row.
	 */
	private int selectType = 0;
	private String file_list = "";
	private int listIndex = 0;
	private double num2 = 0;
	private String filled_text = "";
	private boolean help_shown = false;
	private int fileIndex = 0;
	/**
	 * A new map is made for each path in onActivityResult. If one map were reused, every entry in
	 * maplist would be the same object and would show the last path.
	 */
	private HashMap<String, Object> fileEntry = new HashMap<>();
	private String new_line = "";
	private boolean more_options_hidden = false;
	private String adlink = "";
	
	/**
	 * The current selection, one map per file with "file" holding the path and "file type" holding
	 * all, image, audio or text. Listview1Adapter keeps a reference to this same list.
	 */
	private ArrayList<HashMap<String, Object>> maplist = new ArrayList<>();
	private ArrayList<String> list = new ArrayList<>();
	private ArrayList<String> type = new ArrayList<>();
	private ArrayList<HashMap<String, Object>> typemap = new ArrayList<>();
	/**
	 * Rows for the spinner, each a map with key "t", filled once by _addFileTypes.
	 */
	private ArrayList<HashMap<String, Object>> fileTypes = new ArrayList<>();
	
	/**
	 * Four GET_CONTENT intents. initialize sets a MIME type on each and allows multiple selection,
	 * so the picker can return a ClipData with several items.
	 */
	private Intent pickAll = new Intent(Intent.ACTION_GET_CONTENT);
	private Intent pickImages = new Intent(Intent.ACTION_GET_CONTENT);
	private Intent pickAudio = new Intent(Intent.ACTION_GET_CONTENT);
	private Intent pickText = new Intent(Intent.ACTION_GET_CONTENT);
	/**
	 * Preferences file "note"; key "x" hides the start note and key "y" hides the help dialog once
	 * either is set to "1".
	 */
	private SharedPreferences sp;
	/**
	 * One Intent reused by _openAdLink for each link it opens.
	 */
	private Intent adIntent = new Intent();
	
	private RequestNetwork Ad;
	private RequestNetwork.RequestListener _Ad_request_listener;
	private AlertDialog.Builder noteDialog;
	private AlertDialog.Builder helpDialog;
	private AlertDialog.Builder deleteDialog;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		// The layout has to be set before initialize, because findViewById only finds views in the
		// content view.
		setContentView(R.layout.main);
		initialize(_savedInstanceState);
		// From API 23 storage access is a runtime permission, so initializeLogic waits for
		// onRequestPermissionsResult when either permission is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
			  || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
			}
			else {
				initializeLogic();
			}
		}
		else {
			initializeLogic();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1000 is matched, and initializeLogic runs whatever grantResults holds.
		if (requestCode == 1000) {
			initializeLogic();
		}
	}
	
	private void initialize(Bundle _savedInstanceState) {
		linear3 = findViewById(R.id.linear3);
		linear1 = findViewById(R.id.linear1);
		spinner1 = findViewById(R.id.spinner1);
		button1 = findViewById(R.id.button1);
		linear5 = findViewById(R.id.linear5);
		linear8 = findViewById(R.id.linear8);
		linear11 = findViewById(R.id.linear11);
		linear14 = findViewById(R.id.linear14);
		linear6 = findViewById(R.id.linear6);
		linear9 = findViewById(R.id.linear9);
		vscroll1 = findViewById(R.id.vscroll1);
		button4 = findViewById(R.id.button4);
		button8 = findViewById(R.id.button8);
		button7 = findViewById(R.id.button7);
		checkbox1 = findViewById(R.id.checkbox1);
		edittext1 = findViewById(R.id.edittext1);
		listview1 = findViewById(R.id.listview1);
		textview1 = findViewById(R.id.textview1);
		linear12 = findViewById(R.id.linear12);
		imageview1 = findViewById(R.id.imageview1);
		linear13 = findViewById(R.id.linear13);
		vscroll2 = findViewById(R.id.vscroll2);
		linear10 = findViewById(R.id.linear10);
		button3 = findViewById(R.id.button3);
		button2 = findViewById(R.id.button2);
		button6 = findViewById(R.id.button6);
		button9 = findViewById(R.id.button9);
		button10 = findViewById(R.id.button10);
		button11 = findViewById(R.id.button11);
		pickAll.setType("*/*");
		pickAll.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		pickImages.setType("image/*");
		pickImages.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		pickAudio.setType("audio/*");
		pickAudio.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		pickText.setType("text/*");
		pickText.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		// The builders are kept as fields, so each dialog sets its title, message and buttons
		// again every time before create().show().
		noteDialog = new AlertDialog.Builder(this);
		sp = getSharedPreferences("note", Activity.MODE_PRIVATE);
		helpDialog = new AlertDialog.Builder(this);
		deleteDialog = new AlertDialog.Builder(this);
		Ad = new RequestNetwork(this);
		
		spinner1.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent, View _view, int _position, long _id) {
				// Only the position is kept; nothing is read from the selected row itself.
				selectType = _position;
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> _parent) {
				
			}
		});
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					// selectType is the spinner position, so 0 to 3 must stay in the same order as
					// the entries added in _addFileTypes (all, image, audio, text). Reordering either
					// side sends the wrong picker intent.
					if (selectType == 0) {
						startActivityForResult(pickAll, REQ_CD_PICK_ALL);
					}
					if (selectType == 1) {
						startActivityForResult(pickImages, REQ_CD_PICK_IMAGES);
					}
					if (selectType == 2) {
						startActivityForResult(pickAudio, REQ_CD_PICK_AUDIO);
					}
					if (selectType == 3) {
						startActivityForResult(pickText, REQ_CD_PICK_TEXT);
					}
				} catch(Exception e) {
					
				}
			}
		});
		
		button4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// When the checkbox is on, a newline is put before each filled copy of the
				// template, so every file gets a line of its own.
				if (checkbox1.isChecked()) {
					new_line = "\n";
				}
				else {
					new_line = "";
				}
				try {
					// This branch runs when the text holds either tag. Each file in maplist gets
					// one copy of the whole template with both tags replaced, and the copies are
					// joined in list order. With files /a and /b, the template "cp <path> <index>"
					// and the checkbox on, the result is "\ncp /a 1\ncp /b 2".
					if (edittext1.getText().toString().contains("<path>") || edittext1.getText().toString().contains("<index>")) {
						// With no files the message is shown but the steps go on: the loop runs
						// zero times and the field is set to the empty filled_text.
						if (maplist.size() == 0) {
							SketchwareUtil.showMessage(getApplicationContext(), "please select files!");
						}
						filled_text = "";
						listIndex = 0;
						// The template is read from edittext1 again on each pass. It stays the
						// same because the field is only overwritten after the loop.
						for(int _repeat = 0; _repeat < maplist.size(); _repeat++) {
							// The index is listIndex + 1, so it counts from 1.
							filled_text = filled_text.concat(new_line.concat(edittext1.getText().toString().replace("<path>", maplist.get(listIndex).get("file").toString()).replace("<index>", String.valueOf(listIndex + 1))));
							listIndex++;
						}
						edittext1.setText(filled_text);
					}
					else {
						if (edittext1.getText().toString().contains("<path>")) {
							if (maplist.size() == 0) {
								SketchwareUtil.showMessage(getApplicationContext(), "please select files!");
							}
							filled_text = "";
							listIndex = 0;
							for(int _repeat = 0; _repeat < maplist.size(); _repeat++) {
								filled_text = filled_text.concat(new_line.concat(edittext1.getText().toString().replace("<path>", maplist.get(listIndex).get("file").toString())));
								listIndex++;
							}
							((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", filled_text));
							edittext1.setText(filled_text);
						}
						else {
							// Reached when the text has neither tag; the text is left as it was.
							SketchwareUtil.showMessage(getApplicationContext(), "use <path> or <index> tag");
						}
					}
				} catch(Exception e) {
					
				}
			}
		});
		
		button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", edittext1.getText().toString()));
				SketchwareUtil.showMessage(getApplicationContext(), "copied");
			}
		});
		
		button7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Clears the template or result text; the file selection is left alone.
				edittext1.setText("");
			}
		});
		
		checkbox1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		textview1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// initializeLogic starts with linear14 GONE and more_options_hidden true to keep the
				// flag and the view in step; textview1 and linear12 share this toggle.
				if (more_options_hidden) {
					more_options_hidden = false;
					linear14.setVisibility(View.VISIBLE);
					imageview1.setImageResource(R.drawable.ic_expand_more_black);
				}
				else {
					more_options_hidden = true;
					linear14.setVisibility(View.GONE);
					imageview1.setImageResource(R.drawable.ic_expand_less_black);
				}
			}
		});
		
		// Same toggle as textview1, so tapping the row or its label flips the options panel.
		linear12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (more_options_hidden) {
					more_options_hidden = false;
					linear14.setVisibility(View.VISIBLE);
					imageview1.setImageResource(R.drawable.ic_expand_more_black);
				}
				else {
					more_options_hidden = true;
					linear14.setVisibility(View.GONE);
					imageview1.setImageResource(R.drawable.ic_expand_less_black);
				}
			}
		});
		
		button3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					// Builds a numbered list that starts with a newline; with files /a and /b the
					// clipboard gets "\n1:/a\n2:/b".
					file_list = "";
					listIndex = 0;
					for(int _repeat = 0; _repeat < maplist.size(); _repeat++) {
						file_list = file_list.concat("\n".concat(String.valueOf(listIndex + 1).concat(":".concat(maplist.get(listIndex).get("file").toString()))));
						listIndex++;
					}
					((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", file_list));
					SketchwareUtil.showMessage(getApplicationContext(), "Copied to Clipboard");
				} catch(Exception e) {
					
				}
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", new Gson().toJson(maplist)));
					SketchwareUtil.showMessage(getApplicationContext(), "Copied to Clipboard");
				} catch(Exception e) {
					
				}
			}
		});
		
		button6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					// When help_shown is true the help panel linear5 is showing and the file list is
					// hidden. Each tap swaps them, and the button colour shows which one is
					// active.
					if (help_shown) {
						listview1.setVisibility(View.VISIBLE);
						linear5.setVisibility(View.GONE);
						button6.setBackgroundColor(0xFFBDBDBD);
						help_shown = false;
					}
					else {
						listview1.setVisibility(View.GONE);
						linear5.setVisibility(View.VISIBLE);
						button6.setBackgroundColor(0xFF64B5F6);
						// The help dialog comes up each time the panel opens until its "Don't show
						// again" button stores "1" under "y". The panel opens either way.
						if (!sp.getString("y", "").equals("1")) {
							helpDialog.setTitle("How to use?");
							helpDialog.setIcon(R.drawable.ic_school_black);
							helpDialog.setMessage("\ud835\udddb\ud835\udde2\ud835\uddea \ud835\uddd7\ud835\udde2\ud835\uddd8\ud835\udde6 \ud835\udde7\ud835\udddb\ud835\udddc\ud835\udde6 \ud835\uddea\ud835\udde2\ud835\udde5\ud835\uddde.\n\n- Use <path> tag to define your paths.\n                 \n- Use <index> tag to define path index. (ex : 1,2,3)\n\n\ud835\uddd8\ud835\uddeb\ud835\uddd4\ud835\udde0\ud835\udde3\ud835\udddf\ud835\uddd8\ud835\udde6 :\nif you selected 3 files with names are \"Test\" , \" Test.txt\" , \"Test.sh\" then,\n\n1) \ud835\udddc\ud835\uddd9 \ud835\uddec\ud835\udde2\ud835\udde8\ud835\udde5 \ud835\udddc\ud835\udde1\ud835\udde3\ud835\udde8\ud835\udde7 : \nhello <path>\n\n\ud835\udde5\ud835\uddd8\ud835\udde6\ud835\udde8\ud835\udddf\ud835\udde7 :\nhello /storage/emulated/0/Test\nhello /storage/emulated/0/Test.txt\nhello /storage/emulated/0/Test.sh\n\n2) \ud835\udddc\ud835\uddd9 \ud835\uddec\ud835\udde2\ud835\udde8\ud835\udde5 \ud835\udddc\ud835\udde1\ud835\udde3\ud835\udde8\ud835\udde7 : \nhello <index>\n\n\ud835\udde5\ud835\uddd8\ud835\udde6\ud835\udde8\ud835\udddf\ud835\udde7 :\nhello 1\nhello 2\nhello 3\n\n3) \ud835\udddc\ud835\uddd9 \ud835\uddec\ud835\udde2\ud835\udde8\ud835\udde5 \ud835\udddc\ud835\udde1\ud835\udde3\ud835\udde8\ud835\udde7 : \n<index> hello <path>\n\n\ud835\udde5\ud835\uddd8\ud835\udde6\ud835\udde8\ud835\udddf\ud835\udde7 :\n1 hello /storage/emulated/0/Test\n2 hello /storage/emulated/0/Test.txt\n3 hello /storage/emulated/0/Test.sh");
							helpDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									
								}
							});
							helpDialog.setNegativeButton("Don't show again", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface _dialog, int _which) {
									// commit writes the flag at once, so the next tap already
									// reads "1".
									sp.edit().putString("y", "1").commit();
								}
							});
							helpDialog.create().show();
						}
						help_shown = true;
					}
				} catch(Exception e) {
					
				}
			}
		});
		
		button9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Deletion runs only from the dialog's positive button; the negative button does
				// nothing.
				deleteDialog.setMessage("Are you sure to delete all selected files form your device?");
				deleteDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						fileIndex = 0;
						// Passes every path in maplist to FileUtil.deleteFile in list order.
						// maplist and the shown list are not changed here.
						for(int _repeat = 0; _repeat < maplist.size(); _repeat++) {
							FileUtil.deleteFile(maplist.get(fileIndex).get("file").toString());
							fileIndex++;
						}
					}
				});
				deleteDialog.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				deleteDialog.create().show();
			}
		});
		
		button10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				try {
					fileIndex = 0;
					for(int _repeat = 0; _repeat < maplist.size(); _repeat++) {
						// Every selected path goes to FileUtil.copyFile with the same fixed target
						// folder. The message after the loop is only reached if no copy throws.
						FileUtil.copyFile(maplist.get(fileIndex).get("file").toString(), "/storage/emulated/0/Files list/");
						fileIndex++;
					}
					SketchwareUtil.showMessage(getApplicationContext(), "All selected files copied to :\n/storage/emulated/0/Files list/");
				} catch(Exception e) {
					
				}
			}
		});
		
		button11.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				
			}
		});
		
		_Ad_request_listener = new RequestNetwork.RequestListener() {
			@Override
			public void onResponse(String _tag, String _response, HashMap<String, Object> _responseHeaders) {
				// The response body becomes the link, and _openAdLink is called at once. Errors
				// leave adlink as it was.
				adlink = _response;
				_openAdLink();
			}
			
			@Override
			public void onErrorResponse(String _tag, String _message) {
				
			}
		};
	}
	
	private void initializeLogic() {
		try {
			// White fill with a 1 px black border and square corners for the top panel.
			int[] clr = {0xFFFFFFFF, 0xFFFFFFFF};
			GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr);
			bg.setCornerRadii(new float[]{0,0,0,0,0,0,0,0});
			bg.setStroke(1, 0xFF000000);
			linear1.setElevation(10);
			linear1.setBackground(bg);
			// _addFileTypes must fill fileTypes before the adapter is created, because the adapter reads
			// that same list. Calling it twice would add the four entries twice.
			_addFileTypes();
			spinner1.setAdapter(new Spinner1Adapter(fileTypes));
			((BaseAdapter)spinner1.getAdapter()).notifyDataSetChanged();
			int[] clr2 = {0xFFFFFFFF, 0xFFFFFFFF};
			GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr2);
			// Eight radii, an x and y pair for each corner, so 32 rounds all four corners alike.
			bg2.setCornerRadii(new float[]{32,32,32,32,32,32,32,32});
			bg2.setStroke(1, 0xFF000000);
			button1.setElevation(5);
			button1.setBackground(bg2);
			// The start note is shown until its positive button stores "1" under "x". In this
			// dialog the positive button is the "Don't Show Again" one, while in the help dialog
			// it is the negative button.
			if (!sp.getString("x", "").equals("1")) {
				noteDialog.setTitle("Note :");
				noteDialog.setIcon(R.drawable.ic_warning_grey);
				noteDialog.setMessage("you can select multiple file in same time by long pressing on each one.");
				noteDialog.setPositiveButton("Don't Show Again", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						sp.edit().putString("x", "1").commit();
					}
				});
				noteDialog.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface _dialog, int _which) {
						
					}
				});
				noteDialog.create().show();
			}
		} catch(Exception e) {
			
		}
		// These lines sit outside the try block, so the help panel and the options panel start
		// hidden, with their flags set to match, even if the styling above throws.
		linear5.setVisibility(View.GONE);
		help_shown = false;
		linear14.setVisibility(View.GONE);
		more_options_hidden = true;
		// Runs last, after the panels are hidden. It styles the options and starts the link
		// request.
		_setupOptionsAndAd();
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
		// Local list of converted paths for this result; it stays empty if _data is null.
		ArrayList<String> _filePath = new ArrayList<>();
		switch (_requestCode) {
			case REQ_CD_PICK_ALL:
			if (_resultCode == Activity.RESULT_OK) {
				if (_data != null) {
					// A multi-item pick arrives as ClipData; a single pick may come only through
					// getData, so both are handled.
					ClipData _clipData = _data.getClipData();
					if (_clipData != null) {
						 for(int i = 0; i < _clipData.getItemCount(); i++){
							  _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _clipData.getItemAt(i).getUri()));
						 }
					}
					else {
						 _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				try {
					// The list is cleared first, so a new pick replaces the old selection instead
					// of adding to it.
					maplist.clear();
					pathIndex = 0;
					for(int _repeat = 0; _repeat < _filePath.size(); _repeat++) {
						fileEntry = new HashMap<>();
						fileEntry.put("file", _filePath.get(pathIndex));
						fileEntry.put("file type", "all");
						maplist.add(fileEntry);
						pathIndex++;
					}
					// A new adapter is set over maplist for each result, and linear3 is then made
					// visible to show the list.
					listview1.setAdapter(new Listview1Adapter(maplist));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					linear3.setVisibility(View.VISIBLE);
					// 99 < size means the warning shows from 100 files on; 99 files gives no
					// message.
					if (99 < _filePath.size()) {
						SketchwareUtil.showMessage(getApplicationContext(), "you selected more then 100 file.\n( Not recommended ) can be Crash this app.");
					}
					// Tries the stored link after each pick. It opens only if the network response
					// has already set adlink to an http or https link.
					_openAdLink();
				} catch(Exception e) {
					
				}
			}
			break;
			
			case REQ_CD_PICK_IMAGES:
			// Same steps as the all-files case, tagging each entry "image".
			if (_resultCode == Activity.RESULT_OK) {
				if (_data != null) {
					ClipData _clipData = _data.getClipData();
					if (_clipData != null) {
						 for(int i = 0; i < _clipData.getItemCount(); i++){
							  _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _clipData.getItemAt(i).getUri()));
						 }
					}
					else {
						 _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				try {
					maplist.clear();
					pathIndex = 0;
					for(int _repeat = 0; _repeat < _filePath.size(); _repeat++) {
						fileEntry = new HashMap<>();
						fileEntry.put("file", _filePath.get(pathIndex));
						fileEntry.put("file type", "image");
						maplist.add(fileEntry);
						pathIndex++;
					}
					listview1.setAdapter(new Listview1Adapter(maplist));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					linear3.setVisibility(View.VISIBLE);
					if (99 < _filePath.size()) {
						SketchwareUtil.showMessage(getApplicationContext(), "you selected more then 100 file.\n( Not recommended ) can be Crash this app.");
					}
					_openAdLink();
				} catch(Exception e) {
					
				}
			}
			break;
			
			case REQ_CD_PICK_AUDIO:
			// Same steps as the all-files case, tagging each entry "audio".
			if (_resultCode == Activity.RESULT_OK) {
				if (_data != null) {
					ClipData _clipData = _data.getClipData();
					if (_clipData != null) {
						 for(int i = 0; i < _clipData.getItemCount(); i++){
							  _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _clipData.getItemAt(i).getUri()));
						 }
					}
					else {
						 _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				try {
					maplist.clear();
					pathIndex = 0;
					for(int _repeat = 0; _repeat < _filePath.size(); _repeat++) {
						fileEntry = new HashMap<>();
						fileEntry.put("file", _filePath.get(pathIndex));
						fileEntry.put("file type", "audio");
						maplist.add(fileEntry);
						pathIndex++;
					}
					listview1.setAdapter(new Listview1Adapter(maplist));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					linear3.setVisibility(View.VISIBLE);
					if (99 < _filePath.size()) {
						SketchwareUtil.showMessage(getApplicationContext(), "you selected more then 100 file.\n( Not recommended ) can be Crash this app.");
					}
					_openAdLink();
				} catch(Exception e) {
					
				}
			}
			break;
			
			case REQ_CD_PICK_TEXT:
			// Same steps as the all-files case, tagging each entry "text".
			if (_resultCode == Activity.RESULT_OK) {
				if (_data != null) {
					ClipData _clipData = _data.getClipData();
					if (_clipData != null) {
						 for(int i = 0; i < _clipData.getItemCount(); i++){
							  _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _clipData.getItemAt(i).getUri()));
						 }
					}
					else {
						 _filePath.add(FileUtil.convertUriToFilePath(getApplicationContext(), _data.getData()));
					}
				}
				try {
					maplist.clear();
					pathIndex = 0;
					for(int _repeat = 0; _repeat < _filePath.size(); _repeat++) {
						fileEntry = new HashMap<>();
						fileEntry.put("file", _filePath.get(pathIndex));
						fileEntry.put("file type", "text");
						maplist.add(fileEntry);
						pathIndex++;
					}
					listview1.setAdapter(new Listview1Adapter(maplist));
					((BaseAdapter)listview1.getAdapter()).notifyDataSetChanged();
					linear3.setVisibility(View.VISIBLE);
					if (99 < _filePath.size()) {
						SketchwareUtil.showMessage(getApplicationContext(), "you selected more then 100 file.\n( Not recommended ) can be Crash this app.");
					}
					_openAdLink();
				} catch(Exception e) {
					
				}
			}
			break;
			default:
			break;
		}
	}
	
	/**
	 * Gives the options panel linear14 and the row linear11 white backgrounds with 38 px rounded
	 * corners and a 2 px border. It then starts the GET request whose response reaches
	 * _Ad_request_listener and turns off buttons 9 to 11.
	 */
	public void _setupOptionsAndAd () {
		int[] clr = {0xFFFFFFFF, 0xFFFFFFFF};
		GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr);
		bg.setCornerRadii(new float[]{38,38,38,38,38,38,38,38});
		bg.setStroke(2, 0xFF000000);
		linear14.setElevation(5);
		linear14.setBackground(bg);
		int[] clr2 = {0xFFFFFFFF, 0xFFFFFFFF};
		GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr2);
		bg2.setCornerRadii(new float[]{38,38,38,38,38,38,38,38});
		bg2.setStroke(2, 0xFF000000);
		linear11.setElevation(5);
		linear11.setBackground(bg2);
		Ad.startRequestNetwork("GET","https://pastebin.com/raw/exampleAd","",_Ad_request_listener);
		// With these disabled, the delete, copy-to-folder and button11 handlers cannot be reached
		// from the screen.
		button9.setEnabled(false);
		button10.setEnabled(false);
		button11.setEnabled(false);
	}
	
	
	public void _addFileTypes () {
		// Each row is a one-entry map under "t", the key that Spinner1Adapter reads for its label.
		HashMap<String, Object> m1 = new HashMap<>();
		m1.put("t", "All files");
		fileTypes.add(m1);
		HashMap<String, Object> m2 = new HashMap<>();
		m2.put("t", "image files");
		fileTypes.add(m2);
		HashMap<String, Object> m3 = new HashMap<>();
		m3.put("t", "Audio files");
		fileTypes.add(m3);
		HashMap<String, Object> m4 = new HashMap<>();
		m4.put("t", "Text files");
		fileTypes.add(m4);
	}
	
	/**
	 * Only an http or https scheme starts an activity; any other scheme, or none, opens nothing.
	 * The shared Intent adIntent is reused on every call.
	 */
	private void _openAdLink() {
		// trim drops spaces and line breaks around the response body before parsing. getScheme
		// returns null when there is no scheme, and equalsIgnoreCase(null) returns false, so such
		// a link is turned away without a separate null check.
		Uri _uri = Uri.parse(adlink.trim());
		String _scheme = _uri.getScheme();
		if ("http".equalsIgnoreCase(_scheme) || "https".equalsIgnoreCase(_scheme)) {
			adIntent.setAction(Intent.ACTION_VIEW);
			adIntent.setData(_uri);
			// BROWSABLE limits the target to activities that accept links opened from a browser.
			adIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(adIntent);
		}
	}
	
	
	@Deprecated
	public void showMessage(String _s) {
		// Short toast using the application context, so it does not depend on this activity's
		// window.
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		int _location[] = new int[2];
		// getLocationInWindow fills x at index 0 and y at index 1, relative to the window and not
		// the screen.
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		// Both ends are included: _min 1 and _max 6 give nextInt(6), which is 0 to 5, plus 1,
		// which is 1 to 6. _max below _min gives a bound of zero or less, and nextInt throws.
		return new Random().nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		// The sparse array can hold false entries for rows that were unchecked, so only keys whose
		// value is true are returned, each as a double.
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts dp to pixels with the display density; 16 dp at a density of 2.0 gives 32.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		// Pixel size of the current display metrics, which follows the orientation the resources
		// were loaded with.
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * Shows one row per entry of the list it was given. That list is maplist itself, so getCount
	 * follows its size once the list is notified.
	 */
	public class Listview1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Listview1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			// A recycled row is reused when the ListView passes one in. Otherwise cus is inflated
			// with no parent, so the row does not take layout parameters from the list.
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.cus, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final TextView textview2 = _view.findViewById(R.id.textview2);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final LinearLayout linear2 = _view.findViewById(R.id.linear2);
			final ImageView imageview2 = _view.findViewById(R.id.imageview2);
			
			try {
				textview2.setText(_data.get(_position).get("file").toString());
				// Listeners are set again on every bind, so a recycled row always acts on the path
				// at its current _position.
				imageview1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						// Shares the path string as plain text rather than the file itself; the
						// chooser has an empty title.
						Intent share_file = new Intent(Intent.ACTION_SEND);
						
						share_file.setType("text/plain");
						share_file.putExtra(Intent.EXTRA_TEXT, _data.get(_position).get("file").toString());
						startActivity(Intent.createChooser(share_file, ""));
					}
				});
				
				imageview2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View _view) {
						
						((ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clipboard", _data.get(_position).get("file").toString()));
						SketchwareUtil.showMessage(getApplicationContext(), "Copied to Clipboard");
					}
				});
				
				// Backgrounds are rebuilt on each bind: square bordered rows, and 12 px rounded
				// borders around the share and copy icons.
				int[] clr = {0xFFFFFFFF, 0xFFFFFFFF};
				GradientDrawable bg = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr);
				bg.setCornerRadii(new float[]{0,0,0,0,0,0,0,0});
				bg.setStroke(1, 0xFF000000);
				linear1.setElevation(10);
				linear1.setBackground(bg);
				int[] clr2 = {0xFFFFFFFF, 0xFFFFFFFF};
				GradientDrawable bg2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr2);
				bg2.setCornerRadii(new float[]{12,12,12,12,12,12,12,12});
				bg2.setStroke(2, 0xFF000000);
				imageview1.setElevation(0);
				imageview1.setBackground(bg2);
				int[] clr3 = {0xFFFFFFFF, 0xFFFFFFFF};
				GradientDrawable bg3 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, clr3);
				bg3.setCornerRadii(new float[]{12,12,12,12,12,12,12,12});
				bg3.setStroke(2, 0xFF000000);
				imageview2.setElevation(0);
				imageview2.setBackground(bg3);
			} catch (Exception e) {
				
			}
			
			return _view;
		}
	}
	
	/**
	 * Rows show the "t" label of each fileTypes entry; the position is what the selection listener
	 * stores in selectType.
	 */
	public class Spinner1Adapter extends BaseAdapter {
		
		ArrayList<HashMap<String, Object>> _data;
		
		public Spinner1Adapter(ArrayList<HashMap<String, Object>> _arr) {
			_data = _arr;
		}
		
		@Override
		public int getCount() {
			return _data.size();
		}
		
		@Override
		public HashMap<String, Object> getItem(int _index) {
			return _data.get(_index);
		}
		
		@Override
		public long getItemId(int _index) {
			return _index;
		}
		
		@Override
		public View getView(final int _position, View _v, ViewGroup _container) {
			LayoutInflater _inflater = (LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View _view = _v;
			if (_view == null) {
				_view = _inflater.inflate(R.layout.spiner, null);
			}
			
			final LinearLayout linear1 = _view.findViewById(R.id.linear1);
			final ImageView imageview1 = _view.findViewById(R.id.imageview1);
			final TextView textview1 = _view.findViewById(R.id.textview1);
			
			// The label is the "t" entry that _addFileTypes stored; the image view in the layout
			// is left as inflated.
			textview1.setText(_data.get(_position).get("t").toString());
			
			return _view;
		}
	}
}
