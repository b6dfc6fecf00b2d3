/*
 * Composes a photo inside a team frame and lets the user save the result. onCreate shows the
 * bitmap held in CroppedImage.croppedBitmap behind a frame drawable chosen by the "position"
 * extra, and a row of thumbnails can swap that frame. Three toolbar toggles open mutually closing
 * panels for frames, camera/gallery and text entry. Camera or gallery images go through the shared
 * tempFile into CropImage, and the crop result is read back from CroppedImage. Saving renders
 * editPartLayout, which holds the photo, the frame and an optional StickerTextView, to a JPEG and
 * hands it to SaveActivity through CroppedImage's static fields.
 */
package com.lorvoza.iplphotoframes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvoza.iplphotoframes.cropper.CropImage;
import com.lorvoza.iplphotoframes.cropper.InternalStorageContentProvider;
import com.lorvoza.iplphotoframes.cropper.ImageTouchListener;
import com.lorvoza.iplphotoframes.cropper.CroppedImage;
import com.lorvoza.iplphotoframes.stickers.ColorPickerDialog;
import com.lorvoza.iplphotoframes.stickers.StickerTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The activity is its own click listener, and onClick tells its views apart by reference. So a
 * button only works if it is stored in one of these fields before setOnClickListener(this) is
 * called.
 */
public class EditActivity extends AppCompatActivity implements OnClickListener {

	 /**
	  * Display size in pixels, read once in onCreate. Most view sizes below are integer fractions
	  * of these values. For example, on a 1080-pixel-wide screen, screenWidth/7 gives 154-pixel
	  * icons.
	  */
	 int screenWidth;
	 int screenHeight;
	 /**
	  * Overlay whose background resource is the current frame drawable, drawn over backImage
	  * inside editPartLayout.
	  */
	 ImageView frameImageView;
	 /**
	  * Shows the user's photo and takes drags and gestures through ImageTouchListener.
	  * onActivityResult replaces its bitmap after each crop.
	  */
	 public ImageView backImage;
	
	ImageView framesToggle;
	ImageView camGalToggle;
	ImageView addTextToggle;
	
	RelativeLayout framesPanel;
	RelativeLayout addTextPanel;
	RelativeLayout addTextInnerPanel;
	
	Toolbar toolbar;
	LinearLayout iconsLayout;
	LinearLayout framesLayout;
	LinearLayout camGalLayout;
	
	
	ImageButton cameraButton;
	ImageButton galleryButton;
	
	ImageView cancelButton;
	ImageView doneTextButton;
	
	/**
	 * Parallel lists, eight entries each: thumbnail i in the frames panel selects frameIds entry
	 * i. Adding a frame means adding to both lists at the same index.
	 */
	ArrayList<Integer> thumbIds;
	ArrayList<Integer> frameIds;
	/**
	 * Panel open flags. Each flag is kept in step with its panel's visibility and its toggle's
	 * alpha, which is 1.0 when open and 0.5 when closed.
	 */
	boolean framesOpen;
	boolean camGalOpen;
	int frameIndex;
	boolean addTextOpen;
	
	ImageView colorPickerButton;
	EditText editText;
	RelativeLayout editPartLayout;
	/**
	 * Colour used for the edit box and for the sticker text. It starts white and changes only
	 * through the colour picker.
	 */
	int textColor;
	Spinner fontSpinner;
	/**
	 * A single sticker instance, reused across edits. It is added to editPartLayout at most once,
	 * and later edits only change its text.
	 */
	public StickerTextView stickerText;
	
	Typeface headCaseFont;
	Typeface influenceFont;
	Typeface pinstripeFont;
	Typeface fortsshFont;
	Typeface myAngleFont;
	Typeface withTheWavesFont;
	Typeface oldBookshopFont;
	Typeface palModFont;
	Typeface teenageDreamsFont;
	Typeface yedraFont;
	Typeface breakableFont;
	Typeface featherFont;
	Typeface marcelleFont;
	Typeface zombieFont;
	Typeface kingthingsFont;
	/**
	 * Field initializers run before onCreate, so this holds influenceFont's value at construction,
	 * which is null. A real typeface arrives only once the spinner reports a selection.
	 */
	Typeface selectedFont = influenceFont;

	ImageView doneButton;
	/**
	 * Scratch image shared by the camera, gallery and crop steps. The camera or the gallery copy
	 * writes it, and startCrop passes its path to CropImage.
	 */
	private File tempFile;
	  public final String logTag="MainActivity";
	  public final String tempFileName=".temp_photo.jpg";
	  /**
	   * Request codes that onActivityResult uses to tell which of the three launched activities
	   * has returned.
	   */
	  public final int REQUEST_PICK=1;
	  public final int REQUEST_CAMERA=2;
	  public final int REQUEST_CROP=3;
	  
		/**
		 * Order matters here. Fonts are loaded before FontAdapter is built, setContentView
		 * precedes every findViewById, and screen metrics are read before any view is sized.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);

			// Fifteen labels, all identical. Each spinner row shows the same text in a different
			// typeface, chosen by position in FontAdapter and in the selection listener. Those two
			// switches and this list's length must stay at fifteen together.
			ArrayList<String> fontNames=new ArrayList<String>();

			headCaseFont = Typeface.createFromAsset(this.getAssets(), "fonts/Head Case.ttf");
			influenceFont = Typeface.createFromAsset(this.getAssets(), "fonts/influence.ttf");
			pinstripeFont = Typeface.createFromAsset(this.getAssets(), "fonts/Pinstripe-Bitmap.ttf");
			fortsshFont = Typeface.createFromAsset(this.getAssets(), "fonts/FORTSSH_.ttf");
			myAngleFont = Typeface.createFromAsset(this.getAssets(), "fonts/My Angle.ttf");
			withTheWavesFont = Typeface.createFromAsset(this.getAssets(), "fonts/WithTheWaves.ttf");
			oldBookshopFont = Typeface.createFromAsset(this.getAssets(), "fonts/Old Bookshop HK.ttf");
			palModFont = Typeface.createFromAsset(this.getAssets(), "fonts/PalMod.ttf");
			teenageDreamsFont = Typeface.createFromAsset(this.getAssets(), "fonts/Teenage Dreams.otf");
			yedraFont = Typeface.createFromAsset(this.getAssets(), "fonts/Yedra Purpurea.ttf");
			breakableFont = Typeface.createFromAsset(this.getAssets(), "fonts/Breakable.otf");
			featherFont = Typeface.createFromAsset(this.getAssets(), "fonts/Feathergraphy2.ttf");
			marcelleFont = Typeface.createFromAsset(this.getAssets(), "fonts/marcelle_script.ttf");
			zombieFont = Typeface.createFromAsset(this.getAssets(), "fonts/ZombieTreats.ttf");
			kingthingsFont = Typeface.createFromAsset(this.getAssets(), "fonts/Kingthings Inkydinky.ttf");

			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			fontNames.add("ABC");
			// Without external storage the camera writes through InternalStorageContentProvider,
			// so the temp file is the provider's own file.
			if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
				tempFile=new File(Environment.getExternalStorageDirectory(),
					tempFileName);
			else
				tempFile=new File(getFilesDir(),"temp_photo.jpg");

			// Default colour, applied to the edit box below and passed to the colour picker as its
			// starting value.
			textColor=Color.WHITE;
			setContentView(R.layout.edit_activity);
			stickerText = new StickerTextView(this);
			thumbIds=new ArrayList<Integer>();
			thumbIds.add(R.drawable.delhithumb);
			thumbIds.add(R.drawable.gujarat);
			thumbIds.add(R.drawable.kkr);
			thumbIds.add(R.drawable.mumbaithumb);
			thumbIds.add(R.drawable.punjab);
			thumbIds.add(R.drawable.rcbthumb);
			thumbIds.add(R.drawable.rpsthumb);
			thumbIds.add(R.drawable.sunrisers_thumb);

			frameIds=new ArrayList<Integer>();
			frameIds.add(R.drawable.daredevils);
			frameIds.add(R.drawable.gujratlions);
			frameIds.add(R.drawable.knightriders);
			frameIds.add(R.drawable.mumbai);
			frameIds.add(R.drawable.kingsx1punjab);
			frameIds.add(R.drawable.rcb);
			frameIds.add(R.drawable.rps);
			frameIds.add(R.drawable.sunrisers);

			// Pixel size of the default display. The sizes below use integer division, so
			// fractions are rounded down.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			screenWidth = displaymetrics.widthPixels;
			screenHeight = displaymetrics.heightPixels;
			

			
			toolbar=(Toolbar)findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			
			

			framesLayout=(LinearLayout)findViewById(R.id.framesLinear);

			
			
			// The caller's "position" selects the starting frame. It is unboxed from an Integer,
			// so a caller that passes any extras must include this key. With no extras at all, the
			// first frame is used.
			Bundle extras=getIntent().getExtras();
			if(extras!=null){
				frameIndex=(Integer)extras.get("position");
			}
			else{
				frameIndex=0;
			}
			backImage=(ImageView)findViewById(R.id.backImg);

			frameImageView=(ImageView)findViewById(R.id.frameImageView);
			frameImageView.setClickable(false);
				frameImageView.setEnabled(false);
				// frameIndex must lie in 0..7, the range of frameIds, or get() throws.
				frameImageView.setBackgroundResource(frameIds.get(frameIndex));


				// Shows whatever bitmap the static CroppedImage.croppedBitmap holds at this point.
				// onBackPressed later clears that field.
				backImage.setImageBitmap(CroppedImage.croppedBitmap);
				backImage.setOnTouchListener(new ImageTouchListener());
				
				doneButton=(ImageView)findViewById(R.id.doneBtn);
				
				iconsLayout=(LinearLayout)findViewById(R.id.iconsLin);
				// The icon bar takes a ninth of the screen height, and each panel below takes a
				// sixth. On a 1920-pixel-tall screen that is 213 and 320 pixels.
				iconsLayout.getLayoutParams().height=screenHeight/9;
				
				framesPanel=(RelativeLayout)findViewById(R.id.framesRel);
				framesPanel.getLayoutParams().height=screenHeight/6;

				camGalLayout=(LinearLayout)findViewById(R.id.camgalLinear);
				camGalLayout.getLayoutParams().height=screenHeight/6;

				addTextPanel=(RelativeLayout)findViewById(R.id.addTextRel);
				addTextPanel.getLayoutParams().height=screenHeight/6;

				addTextInnerPanel=(RelativeLayout)findViewById(R.id.addTextInnerRel);
				// The inner text panel is two thirds of the screen width, for example 720 pixels
				// on a 1080-pixel screen.
				addTextInnerPanel.getLayoutParams().width=(int)(screenWidth/1.5f);


				editPartLayout=(RelativeLayout)findViewById(R.id.editPartRelative);
				

				editText=(EditText)findViewById(R.id.editext);
				editText.setTextColor(textColor);
				editText.setTypeface(selectedFont);

				fontSpinner=(Spinner)findViewById(R.id.spinnerCustom);

				fontSpinner.setAdapter(new FontAdapter(this,fontNames));
				
				toolbar.setNavigationOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				cameraButton=(ImageButton)findViewById(R.id.cameraButton);
				galleryButton=(ImageButton)findViewById(R.id.galleryButton);
				// Camera and gallery buttons are squares of a seventh of the screen width, the
				// same size as the toolbar toggles.
				cameraButton.getLayoutParams().width=screenWidth/7;
				cameraButton.getLayoutParams().height=screenWidth/7;
				cameraButton.setOnClickListener(this);
				
				galleryButton.getLayoutParams().width=screenWidth/7;
				galleryButton.getLayoutParams().height=screenWidth/7;

				
				
				galleryButton.setOnClickListener(this);
				
				colorPickerButton=(ImageView)findViewById(R.id.colorPicker);
				colorPickerButton.getLayoutParams().height=screenWidth/10;
				colorPickerButton.getLayoutParams().width=screenWidth/10;
				colorPickerButton.setOnClickListener(this);

				framesToggle=(ImageView)findViewById(R.id.button1);
				camGalToggle=(ImageView)findViewById(R.id.button2);
				addTextToggle=(ImageView)findViewById(R.id.button3);
				
				cancelButton=(ImageView)findViewById(R.id.cancel);
				doneTextButton=(ImageView)findViewById(R.id.done);

				// All three toggles start at half alpha, which matches their panel flags starting
				// false.
				styleIconButton(framesToggle);
				styleIconButton(camGalToggle);
				styleIconButton(addTextToggle);
				
				
				// Needs framesLayout and the sizes above to be set first, since it adds thumbnail
				// rows to that layout.
				populateFrames();
				doneButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						saveImage();				
						}
				});
				doneTextButton.setOnClickListener(this);
				cancelButton.setOnClickListener(this);
				// Maps spinner positions to the same typefaces as FontAdapter, so the edit box
				// shows the font seen in the list. A position outside 0..14 keeps the previous
				// font.
				fontSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						switch(position){
						case 0:
							selectedFont=influenceFont;
							break;
						case 1:
							selectedFont=headCaseFont;
							break;
						case 2:
							selectedFont=pinstripeFont;
							break;
						case 3:
							selectedFont=fortsshFont;
							break;
						case 4:
							selectedFont=myAngleFont;
							break;
						case 5:
							selectedFont=withTheWavesFont;
							break;
						case 6:
							selectedFont=oldBookshopFont;
							break;
						case 7:
							selectedFont=palModFont;
							break;
						case 8:
							selectedFont=teenageDreamsFont;
							break;
						case 9:
							selectedFont=yedraFont;
							break;
						case 10:
							selectedFont=breakableFont;
							break;
						case 11:
							selectedFont=featherFont;
							break;
						case 12:
							selectedFont=marcelleFont;
							break;
						case 13:
							selectedFont=zombieFont;
							break;
						case 14:
							selectedFont=kingthingsFont;
							break;
						}

						editText.setTypeface(selectedFont);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
				// Runs once, after the first layout pass: the listener removes itself before
				// reading sizes, so later layouts keep the size set here.
				editPartLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// removeOnGlobalLayoutListener only exists from Jelly Bean on, so older
						// versions use the older-named method.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							editPartLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						} else {
							editPartLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
						int width  = editPartLayout.getMeasuredWidth();
						int height = editPartLayout.getMeasuredHeight();
						ViewGroup.LayoutParams params = editPartLayout.getLayoutParams();
						
						// Keeps the measured height and sets the width to height/1.667, a 3:5
						// width-to-height ratio. For example, a height of 1000 gives a width of
						// 600.
						params.height=height;
						params.width=(int)(height/ 1.6666666666666667f);
					}

				});

		}

		@Override
		public boolean onCreateOptionsMenu(Menu menu)
		{
			super.onCreateOptionsMenu(menu);
			// Menu item 1515 shows the done icon and is always placed on the bar.
			// onOptionsItemSelected routes it to saveImage.
			MenuItem saveItem = menu.add(0,1515, 0, "History");
			saveItem.setIcon(R.mipmap.ic_done_white_24dp);
			saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}
		
		
		
		/**
		 * Handles the save item and the up arrow, and reports every item as handled by returning
		 * true.
		 */
		public boolean onOptionsItemSelected(MenuItem item)
		{
			super.onOptionsItemSelected(item);
			switch (item.getItemId())
			{
			case 1515:
				saveImage();
			break;
			case android.R.id.home:
				finish();
			break;
			}
			return true;
		}
		
		/**
		 * Gives a toolbar toggle a square size of a seventh of the screen width, the shared click
		 * listener, and the half-alpha closed look.
		 */
		void styleIconButton(View iconButton){
			iconButton.getLayoutParams().width=screenWidth/7;
			iconButton.getLayoutParams().height=screenWidth/7;
			iconButton.setOnClickListener(this);
			iconButton.setAlpha(0.5f);

		}
		
		/**
		 * Clicking a thumbnail swaps the frame drawable for the one at the captured position.
		 * frameIndex itself stays at the starting value.
		 */
		void setIconClickListener(View iconButton,final int position){
			iconButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					frameImageView.setBackgroundResource(frameIds.get(position));					
				}
			});
		}
		
	/**
	 * Sticker controls are hidden first so their handles do not appear in the captured image.
	 */
	void saveImage(){
		stickerText.setControlsVisibility(false);
		editPartLayout.setDrawingCacheEnabled(true);
		// The bitmap is built from the drawing cache before the cache is disabled, because
		// disabling releases that cache.
		Bitmap b = Bitmap.createBitmap(editPartLayout.getDrawingCache());
		editPartLayout.setDrawingCacheEnabled(false);

		// Saves go to a folder named after the app on the external storage root. mkdir creates
		// that one level only.
		File location=new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name));
		if(!location.exists()){
			location.mkdir();
		}
		// The current time in milliseconds makes each file name new, for example
		// IPL_photo_<millis>.jpg, so earlier saves are not overwritten.
		File imageFile=new File(location.getAbsolutePath(),"IPL_photo_"+String.valueOf(System.currentTimeMillis())+".jpg");
		if(!imageFile.exists()){
			try {
				imageFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream io=new FileOutputStream(imageFile);
			// Quality 100 is the highest JPEG setting.
			b.compress(Bitmap.CompressFormat.JPEG,100,io);
			io.close();
			// The media scan makes the new file visible to galleries. The static fields then carry
			// the file and the bitmap to SaveActivity.
			scanFile(imageFile);
			CroppedImage.imageFile=imageFile;
			CroppedImage.imageBitmap=b;
			Intent intent=new Intent(this,SaveActivity.class);
			startActivity(intent);
		} catch (IOException e) {
			// On a write failure only a toast is shown, and SaveActivity is not started.
			e.printStackTrace();
			Toast.makeText(this,"Could not save the image",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds one row per thumbnail. Each thumbnail is a centered square of a fifth of the screen
	 * width with margins of a twenty-fifth, for example 216 and 43 pixels at a width of 1080. The
	 * click listener is attached to the whole inflated row.
	 */
	void populateFrames(){
			LayoutInflater layoutInflater=LayoutInflater.from(this);
			for(int i=0;i<thumbIds.size();i++){
				View thumbView=layoutInflater.inflate(R.layout.add_to_scroll_layout, null);
				ImageView thumbImageView=(ImageView)thumbView.findViewById(R.id.addImage);
				RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(screenWidth/5,screenWidth/5);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.setMargins(screenWidth/25,screenWidth/25,screenWidth/25,screenWidth/25);
				thumbImageView.setLayoutParams(layoutParams);
				thumbImageView.setBackgroundResource(thumbIds.get(i));
				framesLayout.addView(thumbView);
				setIconClickListener(thumbView, i);
			}
		}
	/**
	 * Broadcasts a media-scanner request for the saved file's file URI.
	 */
	private void scanFile(File imageFile){
		Intent scanIntent= new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri= Uri.fromFile(imageFile);
		scanIntent.setData(contentUri);
		sendBroadcast(scanIntent);
	}
	  /**
	   * Asks a camera app to write to tempFile, or to the internal provider's URI when external
	   * storage is not mounted. The result comes back as REQUEST_CAMERA.
	   */
	  private void takePicture(){
		    final Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    try{
		      /*
		       * save the full-resolution image in the temp file,
		       * or through the internal storage provider when
		       * external storage is not mounted
		       */
		      if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
		      }
		      else {
		        intent.putExtra(MediaStore.EXTRA_OUTPUT,InternalStorageContentProvider.CONTENT_URI);

		      }
		      intent.putExtra("return-data",true);
		      startActivityForResult(intent,REQUEST_CAMERA);
		    }catch(final ActivityNotFoundException e){
		      // If no camera app exists, the failure is only logged, and the user sees nothing.
		      Log.d("","cannot take picture",e);
		    }
		  }
	  /**
	   * Opens any app that can pick an image. The chosen URI is copied into tempFile when the
	   * result arrives.
	   */
	  private void pickImage(){
		    final Intent intent=new Intent(Intent.ACTION_PICK);
		    intent.setType("image/*");
		    startActivityForResult(intent,REQUEST_PICK);
		  }
	//copy stream of image from gallery
		  public void copyStream(InputStream input, OutputStream output) throws IOException {
			    // Copies in 1024-byte chunks until read returns -1. Neither stream is closed here,
			    // so the caller closes both.
			    byte[] buffer = new byte[1024];
			    int bytesRead;
			    while ((bytesRead = input.read(buffer)) != -1) {
			      output.write(buffer, 0, bytesRead);
			    }
			  }
	  
	//start cropping image upon selection
		  private void startCrop(){

			    // Hands CropImage the path of tempFile along with the scale and aspect extras. The
			    // crop result comes back as REQUEST_CROP.
			    final Intent intent=new Intent(this,CropImage.class);

			    intent.putExtra("image-path",tempFile.getPath());
			    intent.putExtra("scale", true);
			    intent.putExtra("aspectX", 0);
			    intent.putExtra("aspectY", 0);
			    startActivityForResult(intent,REQUEST_CROP);
			  }
		  @Override
			  protected void onActivityResult(int request,int result,Intent data){
			    // Results other than RESULT_OK, such as a cancelled pick or capture, are ignored
			    // entirely, and super is not called for them.
			    if((result==RESULT_OK)){
			      switch(request){
			        // The picked content is copied into tempFile so that cropping always reads the
			        // same file. Any failure, including missing result data, ends in the catch
			        // block with a toast and no crop.
			        case REQUEST_PICK:{
			          try{
			            //copy the picked photo from it's source
			            final InputStream in=getContentResolver().openInputStream(
				            data.getData());
			            final FileOutputStream out=new FileOutputStream(tempFile);
			            copyStream(in,out);
			            out.close();
			            in.close();
			            startCrop();
			          }catch(final Exception e){
			            Log.e(logTag,"Error while creating temp file",e);
			            Toast.makeText(this,"Cannot open this image",Toast.LENGTH_SHORT).show();
			          }
						break;
			        }
			        case REQUEST_CAMERA:{
				        // The camera has already written the full image to tempFile through
				        // EXTRA_OUTPUT, so cropping can start at once.
				        startCrop();
				        break;
			        }
			        case REQUEST_CROP:{
				        // Shows the freshly cropped bitmap, which is read from the same static
				        // field that onCreate reads.
				        backImage.setImageBitmap(CroppedImage.croppedBitmap);
				        break;
			        }
			      }
			      super.onActivityResult(request,result,data);
			    }
			}
		  
	      @Override
	      public void onBackPressed() {
		  	// Clears the shared static bitmap when the user backs out, so the activity no longer
		  	// keeps it referenced.
		  	CroppedImage.croppedBitmap=null;
	    	super.onBackPressed();
	    
	      }

		@Override
		public void onClick(View v) {
			// Each of the three toggles flips its own panel and closes the other two, so at most
			// one of them stays open.
			if(v==framesToggle){
				if(framesOpen){
					framesOpen=false;
					framesPanel.setVisibility(View.GONE);
					framesToggle.setAlpha(0.5f);
				}
				else{
					framesOpen=true;
					framesToggle.setAlpha(1.0f);
					framesPanel.setVisibility(View.VISIBLE);
				}
				if(camGalOpen){
					camGalOpen=false;
					camGalToggle.setAlpha(0.5f);
					camGalLayout.setVisibility(View.GONE);

				}
				if(addTextOpen){
					addTextPanel.setVisibility(View.GONE);
					addTextToggle.setAlpha(0.5f);
					addTextOpen=false;
				}
			}
			
			else if(v==camGalToggle){
				if(framesOpen){
					framesOpen=false;
					framesPanel.setVisibility(View.GONE);
					framesToggle.setAlpha(0.5f);
				}
				if(camGalOpen){
					camGalOpen=false;
					camGalToggle.setAlpha(0.5f);
					camGalLayout.setVisibility(View.GONE);

				}
				else{
					camGalOpen=true;
					camGalToggle.setAlpha(1.0f);
					camGalLayout.setVisibility(View.VISIBLE);

				}
				if(addTextOpen){
					addTextPanel.setVisibility(View.GONE);
					addTextToggle.setAlpha(0.5f);
					addTextOpen=false;
				}
			}
			
			else if(v==addTextToggle){
				if(framesOpen){
					framesOpen=false;
					framesPanel.setVisibility(View.GONE);
					framesToggle.setAlpha(0.5f);
				}
				if(camGalOpen){
					camGalLayout.setVisibility(View.GONE);
					camGalOpen=false;
					camGalToggle.setAlpha(0.5f);
				}
				if(addTextOpen){
					addTextToggle.setAlpha(0.5f);
					addTextOpen=false;
					addTextPanel.setVisibility(View.GONE);
				}
				else{
					addTextOpen=true;
					addTextToggle.setAlpha(1.0f);
					addTextPanel.setVisibility(View.VISIBLE);
				}
			}
			
			else if(v==doneTextButton){
				// The empty check runs on the raw text. Whitespace is removed afterwards, so "Go
				// Team" becomes "GoTeam".
				if(!editText.getText().toString().equals("")){
					addTextToggle.setAlpha(0.5f);
					addTextOpen=false;
					addTextPanel.setVisibility(View.GONE);
					boolean viewExists=false;
					// Checks whether the sticker is already a child of editPartLayout. Adding a
					// view that already has a parent throws, so the sticker is added only on the
					// first confirmed text.
					for(int i=0;i<editPartLayout.getChildCount();i++){
						if(editPartLayout.getChildAt(i)==stickerText){
							viewExists=true;
							break;
						}
					}
					if(viewExists){
						stickerText.setText(editText.getText().toString().replaceAll("\\s+", ""),selectedFont,textColor,0,3);

					}
					else{
						stickerText.setText(editText.getText().toString().replaceAll("\\s+", ""),selectedFont,textColor,0,3);
						editPartLayout.addView(stickerText);
					}
					
					// Hides the soft keyboard once the text is placed.
					InputMethodManager inm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					
				}
				else{
				Toast.makeText(this,"Enter SomeThing",Toast.LENGTH_SHORT).show();													
				}

			}
			else if(v==cancelButton){
				// Cancel flips the text panel the same way the text toggle does, hiding the
				// keyboard when it closes the panel.
				if(addTextOpen){
					InputMethodManager inm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					addTextToggle.setAlpha(0.5f);
					addTextOpen=false;
					addTextPanel.setVisibility(View.GONE);
				}
				else{
					addTextOpen=true;
					addTextToggle.setAlpha(1.0f);
					addTextPanel.setVisibility(View.VISIBLE);
				}
			}

			else if(v==cameraButton){
				takePicture();
			}
			else if(v==galleryButton){
				pickImage();
			}
	        else if(v==colorPickerButton){
	    		// The dialog opens at the current colour. OK recolours only the edit box, and the
	    		// sticker gets the new colour the next time text is confirmed.
	    		new ColorPickerDialog(EditActivity.this, textColor, new ColorPickerDialog.ColorPickerListener() {

                @Override
                public void onOk(ColorPickerDialog dialog, int color) {
                    textColor = color;
                    editText.setTextColor(textColor);                    
                }
                @Override
                public void onCancel(ColorPickerDialog dialog) {
                
                }
            	}).show();
	        }
		}
		/**
		 * Inner class so that it can read the activity's typeface fields. Each row is rendered in
		 * the typeface for its position, and the list supplies only the labels and the count.
		 */
		public class FontAdapter extends BaseAdapter implements SpinnerAdapter {
		
		    private ArrayList<String> fontNames;

		    public FontAdapter(Context context, ArrayList<String> fontNames) {
		    	this.fontNames=fontNames;
		    }
	
		    @Override
		    public int getCount() {
		        return fontNames.size();
		    }
		    @Override
		    public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    	TextView font=new TextView(EditActivity.this);
		    	font.setPadding(16,16,16,16);
		    	font.setTextSize(18f);
		    	font.setGravity(Gravity.CENTER_VERTICAL);
		    	font.setText(fontNames.get(position));				
		    	font.setBackgroundColor(Color.BLACK);
		    	font.setTextColor(Color.WHITE);
		    	
		    	switch(position){
				case 0:
					font.setTypeface(influenceFont);
					break;
				case 1:
					font.setTypeface(headCaseFont);
					break;
				case 2:
					font.setTypeface(pinstripeFont);
					break;
				case 3:
					font.setTypeface(fortsshFont);
					break;
				case 4:
					font.setTypeface(myAngleFont);
					break;
				case 5:
					font.setTypeface(withTheWavesFont);
					break;
				case 6:
					font.setTypeface(oldBookshopFont);
					break;
				case 7:
					font.setTypeface(palModFont);
					break;
				case 8:
					font.setTypeface(teenageDreamsFont);
					break;
				case 9:
					font.setTypeface(yedraFont);
					break;
				case 10:
					font.setTypeface(breakableFont);
					break;
				case 11:
					font.setTypeface(featherFont);
					break;
				case 12:
					font.setTypeface(marcelleFont);
					break;
				case 13:
					font.setTypeface(zombieFont);
					break;
				case 14:
					font.setTypeface(kingthingsFont);
					break;
				}
		        return font;
		    }	
		    @Override
		    public Object getItem(int position) {
		        return fontNames.get(position);
		    }
		    @Override
		    public long getItemId(int position) {
		        return position;
		    }
		    @Override
		    public View getView(int position, View convertView,  ViewGroup parent) {
			    // This row is only the collapsed spinner display, not the font applied to the text.
			    TextView font=new TextView(EditActivity.this);
			    font.setGravity(Gravity.CENTER_VERTICAL);
			    font.setPadding(5,5,5,5);
			    font.setTextSize(15f);
			    font.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.mipmap.ic_arrow_drop_down_white_18dp, 0);
				font.setText(fontNames.get(position));
				font.setTextColor(Color.WHITE);
				
				switch(position){
				case 0:
					font.setTypeface(influenceFont);
					break;
				case 1:
					font.setTypeface(headCaseFont);
					break;
				case 2:
					font.setTypeface(pinstripeFont);
					break;
				case 3:
					font.setTypeface(fortsshFont);
					break;
				case 4:
					font.setTypeface(myAngleFont);
					break;
				case 5:
					font.setTypeface(withTheWavesFont);
					break;
				case 6:
					font.setTypeface(oldBookshopFont);
					break;
				case 7:
					font.setTypeface(palModFont);
					break;
				case 8:
					font.setTypeface(teenageDreamsFont);
					break;
				case 9:
					font.setTypeface(yedraFont);
					break;
				case 10:
					font.setTypeface(breakableFont);
					break;
				case 11:
					font.setTypeface(featherFont);
					break;
				case 12:
					font.setTypeface(marcelleFont);
					break;
				case 13:
					font.setTypeface(zombieFont);
					break;
				case 14:
					font.setTypeface(kingthingsFont);
					break;
				}
		        return font;
		    }
		}
}
