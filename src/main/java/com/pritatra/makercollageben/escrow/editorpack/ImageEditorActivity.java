/*
 * Runs a full-screen photo editor that loads one image, offers a strip of editing tools and hands
 * the edited result back to the calling activity. A tool tap in onClick records the open panel in
 * backPage and shows that panel, while some tools instead start another activity whose result
 * comes back through Utils.tempbitmap in onActivityResult. Apply inside a panel, or Back, goes
 * through performActivityChange, which hides the panel, either commits its output by capturing a
 * view's drawing cache or restores bitmap, and then sets backPage back to 99. With backPage at 99,
 * Apply writes Utils.tempbitmap to outputPath and finishes with its uri. Much of the working state
 * is shared through static fields of Utils and FocusTouch, and the heavy previews are computed in
 * AsyncTasks whose results reach the views in onPostExecute.
 */
package com.pritatra.makercollageben.escrow.editorpack;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureOverlayView.OnGesturePerformedListener;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.pritatra.makercollageben.AndroidUtils;
import com.pritatra.makercollageben.BitmapUtils;
import com.pritatra.makercollageben.BokehActivity;
import com.pritatra.makercollageben.DrawActivity;
import com.pritatra.makercollageben.MotionBlurOp;
import com.pritatra.makercollageben.R;
import com.pritatra.makercollageben.ShapeMaskActivity;
import com.pritatra.makercollageben.SmartBlurFilter;
import com.pritatra.makercollageben.adapter.MahCropListAdapter;
import com.pritatra.makercollageben.callouts.CallOutActivity;
import com.pritatra.makercollageben.escrow.BitmapUtils.PIPUtils;
import com.pritatra.makercollageben.escrow.BitmapUtils.Utils;
import com.pritatra.makercollageben.escrow.canvastext.DrawText;
import com.pritatra.makercollageben.escrow.canvastext.fontlistAdapter;
import com.pritatra.makercollageben.fotoeditor.BlurFilterActivity;
import com.pritatra.makercollageben.fotoeditor.ColorFilterActivity;
import com.pritatra.makercollageben.fotoeditor.PaperFilterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

/**
 * The activity is its own listener in four roles: clicks on tool thumbnails, option rows and
 * orientation buttons all go to onClick, strokes drawn on the gesture overlay go to
 * onGesturePerformed, the shared seekbar ends a drag in onStopTrackingTouch, and touches on flmat
 * and ivMatrix go to onTouch.
 */
public class ImageEditorActivity extends Activity implements OnClickListener,
        OnGesturePerformedListener,  SeekBar.OnSeekBarChangeListener, OnTouchListener {

    /**
     * Number of the open panel, which performActivityChange and setLightenonSeekBar switch on; 99
     * means no panel is open, so Apply saves and Back finishes. It is set from the thumbnail index
     * in onClick, and every call to performActivityChange resets it to 99.
     */
    int backPage = 99;
    /**
     * Request code shared by the paper, color and blur filter activities started from the popup;
     * onActivityResult handles it the same way as REQ_CALLOUT, REQ_STICKERS and REQ_MASK.
     */
    public int REQ_CROP_IMAGE = 777;
    int OpX, OpY;
    /**
     * Destination of the JPEG written by saveImage; it is only set from the "outputpath" extra,
     * read when an "mpath" extra is present.
     */
    String outputPath = "";
    /**
     * Shape choice rows; a click on row i highlights it and shows shape i through
     * shapeCropOverlay.
     */
    ArrayList<LinearLayout> ivShapeCrop = new ArrayList<LinearLayout>();
    /**
     * Index of the shape last shown by shapeCropOverlay.
     */
    int cropIndex;
    /**
     * Request code used by the draw, callout and bokeh activities alike, so onActivityResult
     * cannot tell them apart and treats all of them the same way.
     */
    private static int REQ_CALLOUT = 147;
    private static int REQ_STICKERS = 2015;
    private static int REQ_MASK = 143;

    Blemish blemish;
    /**
     * Stroke size rows filled by initBlurStroke; selecting list index i sets
     * Utils.BLUR_STROKE_WIDTH to (i + 1) * 20.
     */
    ArrayList<LinearLayout> llBlurStroke = new ArrayList<LinearLayout>();
    ArrayList<LinearLayout> llColor = new ArrayList<LinearLayout>();

    /**
     * Touch modes for the shape-crop gesture in onTouch: DRAG after one finger goes down, ZOOM
     * after a second finger, NONE after any finger lifts, which makes ACTION_MOVE do nothing.
     */
    static final int NONE = 5;
    static final int DRAG = 6;
    static final int ZOOM = 7;
    int mode = DRAG;
    boolean flag = false;
    /**
     * Frame position read from the "frmpos" extra (default 0) and returned unchanged in the result
     * intent.
     */
    int framePosition=0;
    /**
     * Finger spacing taken when the second finger lands; ACTION_MOVE divides the current spacing
     * by it to get the zoom factor.
     */
    private float oldDist = 1f;
    ArrayList<LinearLayout> llRedeyeStroke = new ArrayList<LinearLayout>();
    /**
     * Latest preview produced by the blur and color listeners or by the crop panel; it is held
     * here while the view shows it.
     */
    Bitmap tmp;
    Matrix m = new Matrix();
    /**
     * The committed image; panels preview against it, and performActivityChange either replaces it
     * on apply or shows it again on discard.
     */
    Bitmap bitmap;
    /**
     * One seekbar serves brightness, contrast, saturation, warmth and sharpness; the saturation
     * panel raises its maximum to 512 and leaving that panel sets it back to 100.
     */
    SeekBar sbContrast;
    ImageView btnBlurRect, btnBlurCir;
    BlemishEffect blemishEffect;
    LightenEffect lightenEffect;
    FrameLayout flExtraSupport, flExtraSupport1, fl_main;
    ImageView ivExtraSupport, ivExtraSupport1;
    /**
     * Static so that the static getFrameBitmap can capture it without an instance.
     */
    static FrameLayout flImgEditor;
    LinearLayout llRotate, llCrop, llContrast, llFocus, llForFont;
    LinearLayout rlForText;
    Button btnColorText, btnAddText, btnEditText, btnFontText, btnMinimize, btnDeleteText;
    int counter = 0;
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";
    public static final String IMAGE_PATH = "path";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    EditText edText;
    LinearLayout llText ;
    /**
     * Temp image file; onCreate writes the launcher icon into it, and loadImage replaces it with
     * the file named by the "mpath" extra when one is given.
     */
    public static File mFileTemp;
    CropImageView croppedView;
    RotationAdjust rotationAdjust;
    SplashEffect splashEffect;
    ArrayList<LinearLayout> llStroke = new ArrayList<LinearLayout>();
    ImageView btnLeftRotate, btnRightRotate, btnVerticalFlip, btnHorizontalFlip;
    /**
     * Tells the Done handler whether to create a new text item (after Add) or change the current
     * one (after Edit).
     */
    Boolean isAddText = false;
    /**
     * Set when the orientation panel opens; while it is set, the first flip switches to the flip
     * view and resets the flip scale values.
     */
    boolean isFirst = false;
    /**
     * True while the flip view flExtraSupport1 is shown instead of the rotate view flExtraSupport;
     * a rotate button switches back and clears it.
     */
    boolean isFlip = false;
    /**
     * While true, onTouch routes every touch to FocusTouch; set by the two focus shape buttons and
     * cleared when the focus panel closes.
     */
    boolean isFocus = false;
    boolean isImageEffetable = false;
    GestureOverlayView glView;
    ImageView btnFreeColor, btnRemoveColor;
    ImageView btnDoneText;
    ListView lvFont;
    DrawText pictureView;

    ArrayList<GestureStroke> stroke;
    RedEyeEffect redeyeEffect;
    LinearLayout llSplash, llBlemish, llPaperResult;
    LinearLayout llShapeCrop;
    float temp;
    /**
     * Start and end scale factors for the flip animations; each flip swaps the pair on its axis so
     * the next animation starts from where the last one ended.
     */
    float pX1 = 1f, pX2 = -1f, pY1 = 1f, pY2 = -1f;
    /**
     * True while the orientation panel is open; performActivityChange then clears the rotate and
     * flip views on both the apply path and the discard path.
     */
    boolean isRotate = false;
    boolean isShapeCrop = false;
    /**
     * Screen size in pixels, copied from the display metrics in onCreate.
     */
    int width, height;
    /**
     * Crop aspect ratio rows built by initHsCropList; the row index is passed to
     * RotationAdjust.cropView.
     */
    ArrayList<LinearLayout> llArr = new ArrayList<LinearLayout>();
    /**
     * Set by Apply before performActivityChange runs, and cleared by it, so it separates commit
     * from discard.
     */
    boolean isapply = false;
    int imageWidth, imageHeight;
    Uri mImageUri;
    drawCircle drawcircle;
    Animation r_l;
    PopupWindow popup;
    /**
     * Rotation animation angles in degrees: p_starting is the angle the rotate view now rests at
     * and p_current is 90 degrees past it.
     */
    float p_starting, p_current;


    Button btnApply;
    float xTemp;
    LinearLayout hsThumbList ;
    LinearLayout  hsThumbResult ;
    LinearLayout  hsThumbPaper ;
    /**
     * Overlay added over fl_main in findById; it is made visible only to show blur and color
     * previews and is hidden again by performActivityChange.
     */
    DrawingView dv;


    /**
     * Computes a blurred copy of bitmap off the UI thread for the style stored in the clicked
     * view's tag: 0 returns bitmap itself, 1 a fast blur of radius 10, 2 to 4 motion blurs that
     * differ only in their MotionBlurOp arguments, and 5 a smart blur. Any other tag yields null,
     * which clears the preview.
     */
    View.OnClickListener onBlurclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is turned into text and parsed, so a tag that is not a whole number throws
            // NumberFormatException here on the UI thread.
            final int position = Integer.parseInt("" + v.getTag());
            new AsyncTask<Void, Void, Bitmap>() {
                ProgressDialog pd;

                @Override
                public void onPreExecute() {
                    // The dialog cannot be cancelled, so the user waits until onPostExecute
                    // dismisses it.
                    pd = new ProgressDialog(ImageEditorActivity.this);
                    pd.setCancelable(false);
                    pd.show();
                }

                @Override
                public Bitmap doInBackground(Void... params) {
                    // AsyncTask reuses pool threads, and Looper.prepare throws if the thread
                    // already has a Looper, so a looper is only prepared when none exists.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // These locals shadow the screen-size fields; here they are the pixel size of
                    // bitmap, which the int-array filters need to rebuild the image.
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    switch (position) {
                        case 0:
                            return bitmap;
                        case 1:
                            return new PIPUtils(ImageEditorActivity.this).fastblur(bitmap, 10);
                        case 2:
                            // The int-array filters work on a pixel array taken from bitmap and
                            // return a new array of the same size, which is wrapped back into an
                            // ARGB_4444 bitmap of width by height.
                            return Bitmap.createBitmap(new MotionBlurOp(20f, 0f, 0f, 0f)
                                    .filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),
                                    width, height, Bitmap.Config.ARGB_4444);
                        case 3:
                            MotionBlurOp op = new MotionBlurOp(-30f, 0f, 20f, 0f);
                            // Only this style moves the blur centre, to the left edge at half
                            // height.
                            op.setCentre(0f, 0.5f);
                            return Bitmap.createBitmap(op.filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),
                                    width, height, Bitmap.Config.ARGB_4444);
                        case 4:
                            return Bitmap.createBitmap(new MotionBlurOp(0f, 0f, 0f, 0.2f)
                                    .filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),
                                    width, height, Bitmap.Config.ARGB_4444);
                        case 5:
                            SmartBlurFilter filter = new SmartBlurFilter();
                            filter.setRadius(10);
                            filter.setThreshold(25);
                            return Bitmap.createBitmap(filter.filter(AndroidUtils.bitmapToIntArray(bitmap), width, height),
                                    width, height, Bitmap.Config.ARGB_4444);
                        default:
                            return null;
                    }
                }

                @Override
                public void onPostExecute(Bitmap result) {
                    pd.dismiss();
                    // The preview goes to dv and tmp only; bitmap is left as it was until the
                    // panel is applied.
                    dv.setImageBitmap(result);
                    tmp = result;
                }
            }.execute();
        }
    };

    /**
     * Shows bitmap merged with the color in Utils.mColors at the index stored in the tag, as a
     * preview in dv and tmp; this runs on the UI thread.
     */
    View.OnClickListener onColorclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bitmap colored = new BitmapUtils().mergeBitmapColorEffect(bitmap,
                    Utils.mColors[Integer.parseInt("" + v.getTag())]);
            dv.setImageBitmap(colored);
            tmp = colored;
        }
    };

    View.OnClickListener onclickSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no panel open, Apply saves the image and returns its uri and frame position to
            // the caller, or a cancel if the save failed. Inside a panel, isapply tells
            // performActivityChange to commit the panel's result instead of discarding it.
            if (backPage == 99) {
                saveImage();
                Intent intent = new Intent();
                // String.valueOf turns a null uri into the text "null", so the caller must check
                // the result code rather than the extra.
                intent.putExtra("muri", String.valueOf(mImageUri));
                intent.putExtra("frmpos", framePosition);
                setResult(mImageUri == null ? RESULT_CANCELED : RESULT_OK, intent);
                finish();
                return;
            }
            // isapply has to be set before the call, because performActivityChange reads it to
            // pick the commit path.
            isapply = true;
            performActivityChange();
        }
    };

    /**
     * Color picker callback: OK sets the chosen color on the text view, and cancel leaves the text
     * unchanged. pictureView is only created when the text panel opens.
     */
    final OnAmbilWarnaListener onOkColorDialog = new OnAmbilWarnaListener() {
        @Override
        public void onOk(AmbilWarnaDialog dialog, int color) {
            // color is the color selected by the user.
            pictureView.setTextColor(color);
        }
        @Override
        public void onCancel(AmbilWarnaDialog dialog) {
            // cancel was selected by the user
        }
    };

    /**
     * Hides the text editing area, the font list and the input row without changing any text.
     */
    View.OnClickListener onclickbtnMinimizeText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            flTextWork.setVisibility(View.GONE);
            llForFont.setVisibility(View.GONE);
            rlForText.setVisibility(View.GONE);
        }
    };
    /**
     * Opens the input row at a height taken from a dimension resource, and marks the next Done as
     * adding a new text item.
     */
    View.OnClickListener onclickbtnaddText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flTextWork.setVisibility(View.VISIBLE);
            flTextWork.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int)getResources().getDimension(R.dimen.mtrl_btn_text_size), Gravity.BOTTOM));


            rlForText.setVisibility(View.VISIBLE);
            llForFont.setVisibility(View.GONE);

            isAddText = true;

        }
    };
    /**
     * Opens the input row prefilled with the current text from pictureView.edval and puts the
     * cursor after its last character, so Done changes the existing item.
     */
    View.OnClickListener onclickbtnEditText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isAddText = false;
            flTextWork.setVisibility(View.VISIBLE);
            flTextWork.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int)getResources().getDimension(R.dimen.mtrl_btn_text_btn_icon_padding), Gravity.BOTTOM));
            llForFont.setVisibility(View.GONE);
            rlForText.setVisibility(View.VISIBLE);

            edText.setText(pictureView.edval);
            edText.setSelection(edText.getText().length());

        }
    };
    /**
     * Shows the font list in place of the input row; a fresh adapter is set on every open.
     */
    View.OnClickListener onclickbtnFontText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flTextWork.setVisibility(View.VISIBLE);
            flTextWork.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    (int)getResources().getDimension(R.dimen.mtrl_btn_text_size), Gravity.BOTTOM));
            llForFont.setVisibility(View.VISIBLE);
            rlForText.setVisibility(View.GONE);

            lvFont.setAdapter(new fontlistAdapter(ImageEditorActivity.this));
        }
    };

    View.OnClickListener onclickbtnDeleteText = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pictureView.removeText();
        }
    };
    /**
     * Closes the text panels and writes the entered text to pictureView; after Add it first calls
     * addText, so setTypeText then receives the text.
     */
    View.OnClickListener onclickbtnDoneText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            flTextWork.setVisibility(View.GONE);
            llForFont.setVisibility(View.GONE);
            rlForText.setVisibility(View.GONE);

            if (isAddText) {
                pictureView.addText();
                pictureView.setTypeText(edText.getText() + "");
            } else {

                pictureView.setTypeText(edText.getText() + "");
            }

            // The field is emptied so the next Add starts blank, and then the keyboard is hidden.
            edText.setText("");
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(edText.getWindowToken(), 0);
        }
    };
    /**
     * Hides the text area and opens the color picker with blue preselected; the choice arrives in
     * onOkColorDialog.
     */
    View.OnClickListener onclickbtnColor = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            flTextWork.setVisibility(View.GONE);
            AmbilWarnaDialog dialog = new AmbilWarnaDialog(ImageEditorActivity.this,
                    Color.BLUE, onOkColorDialog);

            dialog.show();
        }
    };
    ImageView ivmat;
    FrameLayout flmat, flTextWork;

    FrameLayout flMatrix;
    ImageView ivMatrix;
    /**
     * Transform of the shape-crop overlay; performActivityChange reads its translation and scale
     * when the shape crop is applied.
     */
    Matrix matrix = new Matrix();
    /**
     * Copy of matrix taken when a gesture starts; each move rebuilds matrix from it, so the
     * movement is not added up event after event.
     */
    Matrix savedMatrix = new Matrix();
    Matrix matrix1 = new Matrix();
    DrawingView drawView;
    TextView txtHeader;
    LinearLayout llThumb, llThumbResult,llDraw,llDrawView,llDrawStroke,llDrawColor;
    LinearLayout llblurStrokeList;
    PhotoThumb photoThumb;
    /**
     * Tool thumbnails filled through initHsThumbList; the position of the clicked view in this
     * list is the tool number that onClick switches on.
     */
    ArrayList<ImageView> ivThumb = new ArrayList<ImageView>();
    ArrayList<ImageView> ivThumbColor = new ArrayList<ImageView>();
    /**
     * Midpoint between the two fingers, used as the zoom pivot.
     */
    PointF mid = new PointF();
    /**
     * Both finger positions stored when the second finger lands, as x0, x1, y0, y1; every other
     * event in the shape-crop gesture resets it to null.
     */
    float[] lastEvent = null;
    /**
     * Point where the first finger landed; drag offsets are measured from it.
     */
    PointF start = new PointF();
    ImageView ivImgPhoto;


    /**
     * Sets up a full-screen window with no title that keeps the screen on, then finds the views,
     * prepares the temp file, loads the image and builds the tool strip, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.lay_image_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The display size is stored in Utils as well as in the fields; the focus buttons and
        // showPopUp use the fields.
        Utils.width = metrics.widthPixels;
        Utils.height = metrics.heightPixels;
        width = Utils.width;
        height = Utils.height;


        // Must run before the header text is set and before loadImage, because both use views that
        // it looks up.
        findById();
        txtHeader.setText("PHOTO EDITOR");
        // The temp file lives under the app's folder in external storage; its parent folders are
        // created when missing.
        mFileTemp = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getPackageName(), TEMP_PHOTO_FILE_NAME);

        File f = mFileTemp.getParentFile();
        if (!f.exists()) f.mkdirs();
        try {
            // The launcher icon is written as PNG into the temp file on every start, so loadImage
            // has something to decode when no "mpath" extra is given. This local hides the field
            // of the same name.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            FileOutputStream fos = new FileOutputStream(mFileTemp);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadImage();
        initHsThumbList();

    }

    /**
     * Looks up every view, creates dv and wires the listeners; it only connects views and draws
     * nothing.
     */
    private void findById() {

        ivImgPhoto = (ImageView) findViewById(R.id.ivImgPhoto);
        flImgEditor = (FrameLayout) findViewById(R.id.flIImgEditor);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        // dv is created in code rather than taken from the layout, added on top of fl_main and
        // kept invisible until a blur or color preview needs it.
        dv = new DrawingView(this,0);
        dv.setScaleType(ScaleType.CENTER_CROP);
        fl_main.addView(dv);
        dv.setVisibility(View.INVISIBLE);
        ivExtraSupport = (ImageView) findViewById(R.id.ivExtraSupport);
        flExtraSupport = (FrameLayout) findViewById(R.id.flExtraSupport);
        ivExtraSupport1 = (ImageView) findViewById(R.id.ivExtraSupport1);
        flExtraSupport1 = (FrameLayout) findViewById(R.id.flExtraSupport1);
        txtHeader=(TextView)findViewById(R.id.txtedHeader);
        btnApply = (Button) findViewById(R.id.btnApply);
        btnApply.setOnClickListener(onclickSave);
        hsThumbList = (LinearLayout) findViewById(R.id.hsThumbImage);
        llThumb = (LinearLayout) findViewById(R.id.llhorizonList);
        hsThumbResult = (LinearLayout) findViewById(R.id.hsThumbResult);
        llThumbResult = (LinearLayout) findViewById(R.id.llhorizonresut);
        hsThumbPaper = (LinearLayout) findViewById(R.id.hsThumbPaper);
        llPaperResult    = (LinearLayout) findViewById(R.id.llpaperthumbs);

        llBlemish = (LinearLayout)findViewById(R.id.llBlemish);
        llblurStrokeList = (LinearLayout) findViewById(R.id.llblurStrokeList);
        glView = (GestureOverlayView) findViewById(R.id.gestureOverlayView1);
        // Strokes finished on the overlay are delivered to onGesturePerformed.
        glView.addOnGesturePerformedListener(this);
        llRotate = (LinearLayout) findViewById(R.id.llRotate);
        btnLeftRotate = (ImageView) findViewById(R.id.btnRotateLeft);
        btnRightRotate = (ImageView) findViewById(R.id.btnRotateRight);
        btnHorizontalFlip = (ImageView) findViewById(R.id.btnFlipHorizantal);
        btnVerticalFlip = (ImageView) findViewById(R.id.btnFlipVertical);
        // The four orientation buttons have no listener of their own; onClick tells them apart by
        // view id.
        btnLeftRotate.setOnClickListener(this);
        btnRightRotate.setOnClickListener(this);
        btnHorizontalFlip.setOnClickListener(this);
        btnVerticalFlip.setOnClickListener(this);
        llText = (LinearLayout) findViewById(R.id.llText);
        edText = (EditText) findViewById(R.id.edText);
        btnAddText = (Button) findViewById(R.id.btnAddText);
        btnAddText.setOnClickListener(onclickbtnaddText);
        btnEditText = (Button) findViewById(R.id.btnEditText);
        btnEditText.setOnClickListener(onclickbtnEditText);
        btnDeleteText = (Button) findViewById(R.id.btnDeleteText);
        btnDeleteText.setOnClickListener(onclickbtnDeleteText);
        btnDoneText = (ImageView) findViewById(R.id.btnTextDone);
        btnDoneText.setOnClickListener(onclickbtnDoneText);
        btnFontText = (Button) findViewById(R.id.btnFontText);
        btnFontText.setOnClickListener(onclickbtnFontText);
        btnColorText = (Button) findViewById(R.id.btnColoText);
        btnColorText.setOnClickListener(onclickbtnColor);
        rlForText =(LinearLayout) findViewById(R.id.rlForText);
        llForFont = (LinearLayout)findViewById(R.id.llForFont);
        flTextWork = (FrameLayout)findViewById(R.id.flTextWork);
        lvFont = (ListView)findViewById(R.id.lvTextFont);
        // Choosing a font applies the typeface at that list position to the current text and
        // closes all text panels.
        lvFont.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pictureView.setTextTypeface(position);
                flTextWork.setVisibility(View.GONE);
                llForFont.setVisibility(View.GONE);
                rlForText.setVisibility(View.GONE);

            }
        });
        btnMinimize = (Button)findViewById(R.id.btnMinimize) ;
        btnMinimize.setOnClickListener(onclickbtnMinimizeText);

        llFocus = (LinearLayout) findViewById(R.id.llFocus);
        btnBlurRect = (ImageView) findViewById(R.id.btnBlurRect);
        btnBlurCir = (ImageView) findViewById(R.id.btnBlurCircle);
        ivmat = (ImageView) findViewById(R.id.imageView);
        flmat = (FrameLayout) findViewById(R.id.flmatContenor);
        // flmat forwards touches to onTouch, which only acts while isFocus or isShapeCrop is set.
        flmat.setOnTouchListener(this);


        // Starts a rectangular focus area: any earlier drawCircle overlay is removed, a new one
        // builds the blurred background shown in ivImgPhoto and Utils.tempbitmap, and FocusTouch
        // receives the overlay and ivmat to move them together.
        btnBlurRect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawcircle!=null) flImgEditor.removeView(drawcircle);
                drawcircle = new drawCircle(getApplicationContext(),width,height,true);
                 Utils.tempbitmap = drawcircle.fastblur(4);
                ivImgPhoto.setImageBitmap(Utils.tempbitmap);
                // Mapping 50 by 50 onto 100 by 100 with CENTER gives a scale of 2 and no offset;
                // the postTranslate then only moves it down. For example, with a screen height of
                // 1920 the y offset is 860 minus twice the dimension value.
                RectF drawableRect = new RectF(0, 0, 50, 50);

                RectF viewRect = new RectF(0, 0, 100, 100);
                flImgEditor.addView(drawcircle);
                FocusTouch.iview = ivmat;
                FocusTouch.drawcircle = drawcircle;
                FocusTouch.matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
                FocusTouch.matrix.postTranslate(0, height / 2 -getResources().getDimension(R.dimen.item_touch_helper_swipe_escape_velocity)*2-100);
                ivmat.setImageMatrix(FocusTouch.matrix);

                float[] matrixValues = new float[9];
                FocusTouch.matrix.getValues(matrixValues);

                // The overlay's rectangle comes from the matrix: x and y are its translation, and
                // width and height are its scale times ivmat's size, so a scale of 2 on a 300
                // pixel wide ivmat gives 600.
                drawcircle.setRect((int) matrixValues[Matrix.MTRANS_X], (int) matrixValues[Matrix.MTRANS_Y], (int) (matrixValues[Matrix.MSCALE_X] * ivmat.getWidth()), (int) (matrixValues[Matrix.MSCALE_Y] * ivmat.getHeight()));

                // isFocus makes onTouch route later touches to FocusTouch.
                FocusTouch.animFadeOut();
                isFocus =true;
            }
        });
        // Same as the rectangle button but with a round drawCircle, and also moved left of centre:
        // viewRect is 100 wide, so x is width / 2 - 200, which is 340 on a 1080 pixel wide screen.
        btnBlurCir.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(drawcircle!=null) flImgEditor.removeView(drawcircle);
                drawcircle = new drawCircle(getApplicationContext(),width,height,false);
                Utils.tempbitmap = drawcircle.fastblur(4);
                ivImgPhoto.setImageBitmap(Utils.tempbitmap);
                flImgEditor.addView(drawcircle);
                FocusTouch.iview = ivmat;
                FocusTouch.drawcircle = drawcircle;
                RectF drawableRect = new RectF(0, 0, 50, 50);

                RectF viewRect = new RectF(0, 0, 100, 100);

                FocusTouch.matrix.setRectToRect(drawableRect, viewRect, Matrix.ScaleToFit.CENTER);
                FocusTouch.matrix.postTranslate(width / 2 - viewRect.width() * 2, height / 2-getResources().getDimension(R.dimen.item_touch_helper_swipe_escape_velocity)*2-100 );
                ivmat.setImageMatrix(FocusTouch.matrix);

                float[] matrixValues = new float[9];
                FocusTouch.matrix.getValues(matrixValues);
                drawcircle.setRect((int) matrixValues[Matrix.MTRANS_X], (int) matrixValues[Matrix.MTRANS_Y], (int) (matrixValues[Matrix.MSCALE_X] * ivmat.getWidth()), (int) (matrixValues[Matrix.MSCALE_Y] * ivmat.getHeight()));
                FocusTouch.animFadeOut();
                isFocus =true;
            }
        });
        llContrast = (LinearLayout) findViewById(R.id.llContrast);
        sbContrast = (SeekBar) findViewById(R.id.sbContrast);
        // The seekbar reports to this activity, which ignores progress changes and only acts when
        // the drag ends.
        sbContrast.setOnSeekBarChangeListener(this);
        llCrop = (LinearLayout) findViewById(R.id.llCrop);
        llCropAspectRatio = (LinearLayout) findViewById(R.id.llCropAspectRatio);
        croppedView = (CropImageView) findViewById(R.id.CropImageView);
        llDraw = (LinearLayout)findViewById(R.id.llDraw);
        llDrawView = (LinearLayout)findViewById(R.id.llDrawView);
        llDrawStroke =(LinearLayout)findViewById(R.id.llDrawStroke);
        llDrawColor = (LinearLayout)findViewById(R.id.llDrawColor);
        llSplash = (LinearLayout) findViewById(R.id.llSplash);
        btnFreeColor = (ImageView) findViewById(R.id.btnfreeColor);
        btnRemoveColor = (ImageView) findViewById(R.id.btnRemoveColor);

        // The two splash buttons switch splashEffect between its two modes, true and false;
        // splashEffect exists only after the splash panel has opened.
        btnFreeColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                splashEffect.setMode(true);
            }
        });
        btnRemoveColor.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                splashEffect.setMode(false);
            }
        });


        llShapeCrop = (LinearLayout) findViewById(R.id.llShapeCrop);
        llShapeList = (LinearLayout) findViewById(R.id.llShapeList);
        flMatrix = (FrameLayout) findViewById(R.id.flmatrixContenor);

        ivMatrix = (ImageView) findViewById(R.id.ivMatrix);
        // Touches on ivMatrix also go to onTouch.
        ivMatrix.setOnTouchListener(this);



    }

    /**
     * Picks the source image: the "mpath" extra, with the output path and frame position from the
     * same intent, or else the temp file written in onCreate. The file is then decoded into both
     * bitmap and Utils.tempbitmap and shown.
     */
    private void loadImage() {

        if (getIntent().getStringExtra("mpath") != null) {

            // The same string serves as the uri and as the file path, so the extra is expected to
            // be a plain file path.
            mImageUri = Uri.parse(getIntent().getStringExtra("mpath"));

            mFileTemp = new File(getIntent().getStringExtra("mpath"));
            outputPath = getIntent().getStringExtra("outputpath");
            framePosition = getIntent().getIntExtra("frmpos",0);

        } else {
            mImageUri = Uri.parse(mFileTemp.getAbsolutePath());
        }

         // decodeFile returns null for a missing or unreadable file, in which case the editor
         // starts with no image.
         bitmap = BitmapFactory.decodeFile(mFileTemp.getAbsolutePath());
        Utils.tempbitmap = bitmap;

        ivImgPhoto.setImageBitmap(null);
        ivImgPhoto.setImageBitmap(bitmap);

    }

    /**
     * Adds one tool thumbnail per entry in Utils.mThumbResId; ivThumb is handed to HsBoundRuntime,
     * and onClick matches clicked views against it by index.
     */
    private void initHsThumbList() {

        HsBoundRuntime hsRun = new HsBoundRuntime(this);
        for (int i = 0; i < Utils.mThumbResId.length; i++) {
            LinearLayout lld = hsRun.HSinitThumbList(i, ivThumb);
            llThumb.addView(lld);
        }


    }

    /**
     * Adds one aspect ratio row per entry in Utils.cropArr into llArr; both callers clear llArr
     * and the container first, so reopening the crop panel does not stack duplicate rows.
     */
    private void initHsCropList() {

        HsBoundRuntime hsRun = new HsBoundRuntime(this);
        for (int i = 0; i < Utils.cropArr.length; i++) {
            LinearLayout ll = hsRun.HSCropList(i, llArr);
            llCropAspectRatio.addView(ll);


        }
    }

    /**
     * Starts at 1, so the strip gets one row fewer than Utils.mStrokeSizer has entries: 5 entries
     * give rows for 1 to 4.
     */
    private void initBlurStroke() {
        HsBoundRuntime hsRun = new HsBoundRuntime(this);
        for (int i = 1; i < Utils.mStrokeSizer.length; i++) {
            LinearLayout llb = hsRun.HSBlurStroke(i, llBlurStroke);
            llblurStrokeList.addView(llb);

        }




    }
    /**
     * Builds the red eye size rows with the same HSBlurStroke helper, but records them in
     * llRedeyeStroke, so onClick handles them with the red eye rules; they share the
     * llblurStrokeList container with the blemish rows.
     */
    private void initRedEyeStroke() {

        HsBoundRuntime hsRun = new HsBoundRuntime(this);
        for (int i = 1; i < Utils.mStrokeSizerRedEye.length; i++) {
            LinearLayout llb = hsRun.HSBlurStroke(i, llRedeyeStroke);
            llblurStrokeList.addView(llb);

        }

    }

    /**
     * Back always discards: isapply is false here, so an open panel closes without its changes,
     * and with no panel open the activity finishes with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        performActivityChange();
    }

    /**
     * Closes the panel named by backPage and restores the tool strip, then commits or discards
     * that panel's work depending on isapply, and finally sets backPage to 99. Commit means
     * capturing a view into Utils.tempbitmap and bitmap; discard shows bitmap again and clears the
     * shared Utils buffers.
     */
    public void performActivityChange() {
        btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
        txtHeader.setText("PHOTO EDITOR");
        ivImgPhoto.setVisibility(View.VISIBLE);
        Log.d("main", "backpage: " + backPage);
        switch (backPage) {

            case 99:
                // finish does not return from this method; the code after the switch still runs,
                // taking the discard path because isapply is false on Back.
                this.setResult(RESULT_CANCELED);
                finish();
                break;
            case 1:
                hsThumbList.setVisibility(View.VISIBLE);
                hsThumbPaper.setVisibility(View.GONE);
                ivThumbPaper.clear();
                llPaperResult.removeAllViews();
                llFocus.setVisibility(View.GONE);
                break;
            case 2:
                hsThumbList.setVisibility(View.VISIBLE);
                hsThumbResult.setVisibility(View.GONE);
                ivThumbEffect.clear();
                llThumbResult.removeAllViews();
                llFocus.setVisibility(View.GONE);
                break;
            case 3:
                hsThumbList.setVisibility(View.VISIBLE);
                llCrop.setVisibility(View.GONE);
                croppedView.setVisibility(View.GONE);
                llArr.clear();
                llCropAspectRatio.removeAllViews();
                break;
            case 4:
                hsThumbList.setVisibility(View.VISIBLE);
                llRotate.setVisibility(View.GONE);
                ivImgPhoto.setVisibility(View.VISIBLE);
                break;
            case 5:
                hsThumbList.setVisibility(View.VISIBLE);
                llContrast.setVisibility(View.GONE);

                break;
            case 6:
                hsThumbList.setVisibility(View.VISIBLE);
                llContrast.setVisibility(View.GONE);

                break;
            case 7:
                hsThumbList.setVisibility(View.VISIBLE);
                llContrast.setVisibility(View.GONE);
                // Brings the seekbar back to its usual maximum after the saturation panel set it
                // to 512.
                sbContrast.setMax(100);
                break;
            case 8:
                hsThumbList.setVisibility(View.VISIBLE);
                llContrast.setVisibility(View.GONE);
                break;
            case 9:
                hsThumbList.setVisibility(View.VISIBLE);
                llContrast.setVisibility(View.GONE);
                break;
            case 10:
            case 11:
                hsThumbList.setVisibility(View.VISIBLE);
                llBlemish.setVisibility(View.GONE);
                llBlurStroke.clear();
                llblurStrokeList.removeAllViews();

                break;
            case 12:
                hsThumbList.setVisibility(View.VISIBLE);
                llText.setVisibility(View.GONE);
                // falls through to the red eye cleanup
            case 13:
                hsThumbList.setVisibility(View.VISIBLE);
                llBlemish.setVisibility(View.GONE);
                llRedeyeStroke.clear();
                llblurStrokeList.removeAllViews();
                break;
            case 14:
                hsThumbList.setVisibility(View.VISIBLE);
                llSplash.setVisibility(View.GONE);
                llDrawView.setVisibility(View.GONE);
                break;
            case 15:
                hsThumbList.setVisibility(View.VISIBLE);
                llFocus.setVisibility(View.GONE);
                flmat.setVisibility(View.GONE);
                isFocus =false;
                break;
            case 16:
                hsThumbList.setVisibility(View.VISIBLE);
                llShapeCrop.setVisibility(View.GONE);
                flmat.setVisibility(View.GONE);
                ivmat.setVisibility(View.GONE);
                llShapeList.removeAllViews();
                isShapeCrop =false;

        }
        if (isapply) {
            // Clears both rotate and flip views, then starts a zero-degree rotation and a unit
            // scale with fill-after, which replace the transforms left on these views by earlier
            // rotate and flip animations, so the next use starts upright.
            if (isRotate == true) {
                ivImgPhoto.setImageBitmap(null);
                ivExtraSupport.setImageBitmap(null);
                ivExtraSupport1.setImageBitmap(null);
                flExtraSupport.setVisibility(View.GONE);
                flExtraSupport1.setVisibility(View.GONE);


                isRotate = false;
                RotateAnimation rotate = new RotateAnimation(0, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);

                ivExtraSupport.startAnimation(rotate);
                ScaleAnimation s = new ScaleAnimation(1, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                s.setDuration(500);
                s.setFillAfter(true); // Needed to keep the result of the animation
                s.setFillEnabled(true); // Needed to keep the result of the animation
                flExtraSupport1.startAnimation(s);

            }
            // Crop result: if getCroppedImage throws, isapply is cleared and onBackPressed runs
            // this method again as a discard, with backPage still 3.
            if (backPage == 3) {

                try {
                    tmp = croppedView.getCroppedImage();
                    Utils.tempbitmap = tmp;
                } catch (Exception e) {
                    isapply = false;
                    onBackPressed();
                }
            }

            // Brush panels are committed by capturing flImgEditor together with the drawing
            // overlay, after which the DrawingView is taken out of llDrawView.
            if (backPage == 10 || backPage == 11 || backPage == 14 || backPage == 13) {
                Utils.tempbitmap = getFrameBitmap();
                llDrawView.setVisibility(View.GONE);
                if (drawView != null) {
                    drawView.destroyDrawingCache();
                    llDrawView.removeAllViews();
                }
            } else if (backPage == 12) {
                // The text view is refreshed before the capture so that the snapshot includes its
                // current text; the view is removed afterwards.
                if (pictureView != null) {
                    pictureView.refreshViewForDraw();
                }
                Utils.tempbitmap = getFrameBitmap();
                if (pictureView != null) {
                    pictureView.destroyDrawingCache();
                    llDrawView.removeAllViews();
                }
                llDrawView.setVisibility(View.GONE);
            } else if (backPage == 15) {


                    // The focus rectangle is hidden before the capture so it is left out of the
                    // saved image, and then the overlay is removed.
                    if (drawcircle != null) drawcircle.sethideRect(true);
                    Utils.tempbitmap = getFrameBitmap();

                    flImgEditor.removeView(drawcircle);

            }else if (backPage == 16) {


                // The overlay position and scale are read from matrix; for example a translation
                // of (120, 300) and a scale of 1.5 cut the shape at (120, 300) at 1.5 times its
                // size out of ivImgPhoto's drawing cache.
                float w = 0, h = 0, top = 0, left = 0;

                float[] matrixValues = new float[9];
                matrix.getValues(matrixValues);
                left = matrixValues[Matrix.MTRANS_X];
                top = matrixValues[Matrix.MTRANS_Y];
                w = matrixValues[Matrix.MSCALE_X];
                h = matrixValues[Matrix.MSCALE_Y];
                ivImgPhoto.setDrawingCacheEnabled(true);
                Utils.tempbitmap = getCroppedBitmapWithBorder(ivImgPhoto.getDrawingCache(), left, top, w, h);

            }

            // Turning the cache off and on again discards any old cache, so getDrawingCache
            // renders fl_main as it looks now.
            fl_main.setDrawingCacheEnabled(false);
            fl_main.setDrawingCacheEnabled(true);
            bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
            isapply = false;

             ivImgPhoto.setImageBitmap(bitmap);

            dv.setVisibility(View.INVISIBLE);
            // For these panels, the Utils.tempbitmap prepared above replaces the fl_main snapshot
            // as both the shown image and bitmap; panels 1, 5 to 9 and 16 keep the fl_main
            // snapshot, which for the seekbar panels holds the preview then on screen.
            if(backPage==2||backPage==3||backPage==4||backPage==10||backPage==11||backPage==12||backPage==13||backPage==14||backPage==15) {
                ivImgPhoto.setImageBitmap(Utils.tempbitmap);
                bitmap = Utils.tempbitmap;
            }
        } else {
            // Discard path: the rotate and flip views get the same reset as on apply, but
            // ivImgPhoto keeps its image and is refilled from bitmap just below.
            if (isRotate == true) {
                ivExtraSupport.setImageBitmap(null);
                ivExtraSupport1.setImageBitmap(null);
                flExtraSupport.setVisibility(View.GONE);
                flExtraSupport1.setVisibility(View.GONE);
                isRotate = false;
                RotateAnimation rotate = new RotateAnimation(0, 0,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotate.setDuration(300);
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);

                ivExtraSupport.startAnimation(rotate);

                ScaleAnimation s = new ScaleAnimation(1, 1, 1, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                s.setDuration(500);
                s.setFillAfter(true);

                s.setFillEnabled(true);

                flExtraSupport1.startAnimation(s);
                flExtraSupport.setVisibility(View.GONE);
            }
            dv.setVisibility(View.INVISIBLE);
            ivImgPhoto.setImageBitmap(bitmap);
            // Discarding also resets the shared Utils.bmp and point buffers, so the next panel
            // does not start with the leftover data of this one.
            Utils.tempbitmap = bitmap;
            Utils.bmp = null;
            Utils.mPointBuffer.clear();
            Utils.PointBuffer.clear();



            // The drawing overlay is removed without taking a capture, so its strokes are lost.
            if (backPage == 10 || backPage == 11 || backPage == 14  || backPage == 13) {
                llDrawView.setVisibility(View.GONE);
                if (drawView != null) {

                    drawView.destroyDrawingCache();
                    llDrawView.removeAllViews();
                }


            } else if (backPage == 12) {

                llDrawView.setVisibility(View.GONE);
                if (pictureView!=null) {
                    pictureView.destroyDrawingCache();
                    llDrawView.removeAllViews();
                }

            } else if (backPage == 15) {

                flImgEditor.removeView(drawcircle);
            }
        }

        backPage = 99;

    }

    /**
     * Shows a three-item list (Paper, Color, Blur) with icons just below the clicked thumbnail.
     * The width depends on screen height: 260 px above 1000, 150 px below 490, otherwise 230, so
     * 1920 gives 260 and 800 gives 230.
     */
    private void showPopUp(View pop) {
        ArrayList<String> item = new ArrayList<String>();
        item.add("Paper ");
        item.add("Color ");

        item.add("Blur ");
        String[] tags = new String[item.size()];
        item.toArray(tags);
        popup = new PopupWindow(this);
        popup.setBackgroundDrawable(new BitmapDrawable(BitmapFactory
                .decodeResource(this.getResources(), R.drawable.popup_bg)));
        LinearLayout layout = new LinearLayout(
                getApplicationContext());
        layout.setPadding(5, 5, 5, 40);
        ListView listView = new ListView(getApplicationContext());
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(itemclick);
        listView.setAdapter(new MahCropListAdapter(ImageEditorActivity.this,
                tags, new int[]{
                R.drawable.paper_icon,
                R.drawable.color_icon,
                R.drawable.blur_icon
        }));
        layout.addView(listView);
        popup.setFocusable(true);
        popup.setWidth(230);
        if (height > 1000) popup.setWidth(260);
        else if (height < 490) popup.setWidth(150);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setContentView(layout);
        popup.showAsDropDown(pop, 5, 5);
    }

    /**
     * Each popup item closes the popup and starts its filter activity with REQ_CROP_IMAGE and no
     * transition animation; the result is handled in onActivityResult.
     */
    OnItemClickListener itemclick = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            popup.dismiss();
            switch (position) {
                case 0:
                    Intent intent = new Intent(getApplicationContext(), PaperFilterActivity.class);
                    startActivityForResult(intent, REQ_CROP_IMAGE);
                    overridePendingTransition(0, 0);
                    break;
                case 1:
                    Intent colorIntent = new Intent(getApplicationContext(), ColorFilterActivity.class);
                    startActivityForResult(colorIntent, REQ_CROP_IMAGE);
                    overridePendingTransition(0, 0);
                    break;
                case 2:
                    Intent blIntent = new Intent(getApplicationContext(), BlurFilterActivity.class);
                    startActivityForResult(blIntent, REQ_CROP_IMAGE);
                    overridePendingTransition(0, 0);
                    break;
            }

        }


    };

    /**
     * Single click dispatcher. Clicked views are matched in turn against the tool thumbnails,
     * effect thumbnails, option rows and orientation buttons. A tool thumbnail opens its panel or
     * starts another activity, and returns.
     */
    @Override
    public void onClick(View v) {

        // Any click gives Apply its active look; the branches that start another activity or show
        // the popup set the plain look back.
        btnApply.setBackgroundResource(R.drawable.apply_btn_selector);
        for (int i = 0; i < ivThumb.size(); i++) {
            if (v == ivThumb.get(i)) {
                // backPage takes the thumbnail index first; panels keep it, while thumbnails that
                // start another activity or the popup put it back to 99, so Apply still means
                // save.
                backPage = i;
                switch (i) {

                    case 0:
                        txtHeader.setText("CROP");
                        backPage = 3;
                        ivImgPhoto.postInvalidate();
                        ivImgPhoto.setDrawingCacheEnabled(true);
                        // The crop source is the bitmap now shown in ivImgPhoto, which also
                        // becomes bitmap; the cast holds because every image here is set with
                        // setImageBitmap.
                        bitmap = ((BitmapDrawable) ivImgPhoto.getDrawable()).getBitmap();
                        croppedView.setImageBitmap(bitmap);
                        if (llArr.size() > 0) {
                            llArr.clear();
                            llCropAspectRatio.removeAllViews();
                        }
                        initHsCropList();

                        croppedView.setVisibility(View.VISIBLE);
                        // After the current layout pass, the crop view is switched to GONE and
                        // back to VISIBLE, which makes it measured and laid out again with its new
                        // image.
                        croppedView.post(new Runnable() {
                            @Override
                            public void run() {
                                croppedView.setVisibility(View.GONE);
                                croppedView.setVisibility(View.VISIBLE);
                            }
                        });
                        hsThumbList.setVisibility(View.GONE);
                        llCrop.setVisibility(View.VISIBLE);
                        return;

                    case 1:
                        backPage = 99;
                        btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
                        showPopUp(v);
                        return;

                    case 2:

                        hsThumbList.setVisibility(View.GONE);
                        hsThumbResult.setVisibility(View.VISIBLE);
                        // Effect thumbnails are rendered from a 100 by 100 center crop of bitmap;
                        // loadEffectBitmap later rebuilds photoThumb on the full bitmap.
                        photoThumb = new PhotoThumb(getApplicationContext(), ThumbnailUtils
                                .extractThumbnail(bitmap, 100, 100));
                        new addThumbHs().execute();

                        return;
                    case 3:
                        backPage = 99;
                        txtHeader.setText("CROP");
                        hsThumbList.setVisibility(View.GONE);
                        llCrop.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = getFrameBitmap();
                        if (llArr.size() > 0) {
                            llArr.clear();
                            llCropAspectRatio.removeAllViews();
                        }
                        initHsCropList();
                        return;
                    case 4:
                        txtHeader.setText("ORIENTATION");
                        hsThumbList.setVisibility(View.GONE);
                        llRotate.setVisibility(View.VISIBLE);
                        isRotate = true;
                        rotationAdjust = new RotationAdjust(this);
                        ivImgPhoto.setVisibility(View.GONE);
                        flExtraSupport.setVisibility(View.VISIBLE);
                        isFirst = true;
                        Utils.tempbitmap = bitmap;
                        r_l = AnimationUtils.loadAnimation(this, R.anim.r_left);
                        p_starting = 0;
                        p_current = 90;
                        pY1 = 1f;
                        pY2 = -1f;
                        pX1 = 1f;
                        pX2 = -1f;
                        ivExtraSupport.setImageBitmap(bitmap);
                        Utils.tempbitmap = bitmap;
                        return;
                    case 5:

                        txtHeader.setText("BRIGHTNESS");
                        // The seekbar starts at its midpoint of 50, and Utils.tempbitmap starts as
                        // bitmap; setLightenonSeekBar then replaces it with the adjusted image.
                        sbContrast.setProgress(50);
                        hsThumbList.setVisibility(View.GONE);
                        llContrast.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = bitmap;
                        lightenEffect = new LightenEffect(this);
                        return;

                    case 6:
                        txtHeader.setText("CONTRAST");
                        sbContrast.setProgress(50);
                        hsThumbList.setVisibility(View.GONE);
                        llContrast.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = bitmap;
                        lightenEffect = new LightenEffect(this);
                        return;
                    case 7:
                        txtHeader.setText("SATURATION");
                        hsThumbList.setVisibility(View.GONE);
                        llContrast.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = bitmap;
                        // With a maximum of 512, the start value of 256 maps to a saturation
                        // factor of 256 / 256 = 1.
                        sbContrast.setMax(512);
                        sbContrast.setProgress(256);
                        lightenEffect = new LightenEffect(this);
                        return;
                    case 8:
                        txtHeader.setText("WARMTH");
                        hsThumbList.setVisibility(View.GONE);
                        llContrast.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = bitmap;
                        sbContrast.setProgress(50);
                        lightenEffect = new LightenEffect(this);
                        return;
                    case 9:
                        txtHeader.setText("SHARPNESS");
                        sbContrast.setProgress(50);
                        hsThumbList.setVisibility(View.GONE);
                        llContrast.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = bitmap;
                        lightenEffect = new LightenEffect(this);
                        return;

                    case 10:
                        backPage = 99;
                        btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
                        Intent drawIntent = new Intent(getApplicationContext(), DrawActivity.class);
                        startActivityForResult(drawIntent, REQ_CALLOUT);
                        overridePendingTransition(0, 0);
                        return;
                    case 11:

                        txtHeader.setText("BLEMISH");
                        hsThumbList.setVisibility(View.GONE);
                        llBlemish.setVisibility(View.VISIBLE);
                        llDrawView.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = getFrameBitmap();
                        blemishEffect = new BlemishEffect(
                                getApplicationContext());
                        initBlurStroke();

                        // 20 matches the width of the first stroke row ((0 + 1) * 20), so the
                        // default and the first row agree.
                        Utils.BLUR_STROKE_WIDTH = 20;
                        blemish = new Blemish(
                                getApplicationContext(), ivImgPhoto);
                         // Any DrawingView left from an earlier panel is taken out before a new
                         // one is added, so only one overlay takes strokes.
                         if(drawView!=null){
                            llDrawView.removeAllViews();
                            drawView.destroyDrawingCache();
                        }
                        drawView = new DrawingView(this,3);
                        drawView.setDrawingCacheEnabled(true);
                        llDrawView.addView(drawView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                        return;
                    case 12:
                        txtHeader.setText("EDIT TEXT");
                        hsThumbList.setVisibility(View.GONE);
                        llText.setVisibility(View.VISIBLE);
                        llDrawView.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = bitmap;
                        // A fresh DrawText replaces any earlier one; it keeps its drawing cache so
                        // that performActivityChange can capture it.
                        if(pictureView!=null){
                            llDrawView.removeAllViews();
                            pictureView.destroyDrawingCache();
                        }
                        pictureView = new DrawText(ImageEditorActivity.this);
                        pictureView.setDrawingCacheEnabled(true);
                        llDrawView.addView(pictureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        return;
                    case 13:

                        txtHeader.setText("RED EYE");
                        hsThumbList.setVisibility(View.GONE);
                        llDrawView.setVisibility(View.VISIBLE);
                        llBlemish.setVisibility(View.VISIBLE);
                        initRedEyeStroke();
                        // The capture runs after the stroke rows are added but before the new
                        // DrawingView, so the red eye source image has no overlay in it.
                        Utils.tempbitmap = getFrameBitmap();
                        redeyeEffect = new RedEyeEffect(
                                getApplicationContext(), ivImgPhoto);
                        if(drawView!=null){
                            llDrawView.removeAllViews();
                            drawView.destroyDrawingCache();
                        }
                        drawView = new DrawingView(this,2);
                        drawView.setDrawingCacheEnabled(true);
                        llDrawView.addView(drawView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        return;
                    case 14:

                        txtHeader.setText("SPLASH");
                        hsThumbList.setVisibility(View.GONE);
                        llSplash.setVisibility(View.VISIBLE);
                        llDrawView.setVisibility(View.VISIBLE);
                        Utils.tempbitmap = getFrameBitmap();
                        splashEffect = new SplashEffect(
                                getApplicationContext(), ivImgPhoto);
                        if(drawView!=null){
                            llDrawView.removeAllViews();
                            drawView.destroyDrawingCache();
                        }
                        drawView = new DrawingView(this,1);
                        drawView.setDrawingCacheEnabled(true);
                        llDrawView.addView(drawView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                        return;
                    case 15:
                        txtHeader.setText("FOCUS");
                        hsThumbList.setVisibility(View.GONE);
                        llFocus.setVisibility(View.VISIBLE);
                        flmat.setVisibility(View.VISIBLE);
                        // The focus source is stored in Utils.bmp, and the focus matrix is reset;
                        // the user then picks the rectangle or circle button.
                        Utils.bmp = getFrameBitmap();
                        FocusTouch.matrix.reset();

                        return;
                    case 17:
                        btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
                        backPage = 99;
                        Intent callout = new Intent(getApplicationContext(), CallOutActivity.class);
                        startActivityForResult(callout, REQ_CALLOUT);
                        return;
                    case 16:
                        btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
                        backPage = 99;
                        Intent bokeh = new Intent(getApplicationContext(), BokehActivity.class);
                        startActivityForResult(bokeh, REQ_CALLOUT);
                        return;
                    case 18:
                        btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
                        backPage = 99;

                        Intent shapeMask = new Intent(getApplicationContext(), ShapeMaskActivity.class);
                        startActivityForResult(shapeMask, REQ_MASK);
                        return;
                    default:
                        return;

                }


            }
        }

        for (int i = 0; i < ivThumbEffect.size(); i++) {
            if (v == ivThumbEffect.get(i)) {

                // Clicks here only take effect after loadEffectBitmap has rebuilt photoThumb on
                // the full bitmap; the effect is committed at once as both bitmap and
                // Utils.tempbitmap.
                ivImgPhoto.setImageBitmap(null);
                Bitmap newBitmap = photoThumb.ApplyEffectToImg(i);
                ivImgPhoto.setImageBitmap(newBitmap);
                bitmap = newBitmap;
                Utils.tempbitmap = newBitmap;
                return;

            }
        }

        // This loop does not return, so every row is repainted: the clicked row is highlighted and
        // the others cleared. List index 2 gives a width of 60.
        for (int i = 0; i < llBlurStroke.size(); i++) {
            if (v == llBlurStroke.get(i)) {
                llBlurStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
                Utils.BLUR_STROKE_WIDTH = (i + 1) * 20;

                drawView.setStroke(Utils.BLUR_STROKE_WIDTH);
            } else {
                llBlurStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }

        for (int i = 0; i < llArr.size(); i++) {
            if (v == llArr.get(i)) {
                // Applies ratio i to the crop view and highlights only that row.
                RotationAdjust.cropView(i, croppedView);
                llArr.get(i).setBackgroundResource(R.drawable.crop_selection);
            } else {
                llArr.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }

        for (int i = 0; i < llStroke.size(); i++) {
            if (v == llStroke.get(i)) {
                 // The row index itself, not a pixel width, is handed to drawView.
                 drawView.setStroke(i);
                llStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
            } else {
                llStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }
        for (int i = 0; i < llColor.size(); i++) {
            if (v == llColor.get(i)) {
                drawView.setPaintColor(i);
                llColor.get(i).setBackgroundResource(R.drawable.crop_selection);
            } else {
                llColor.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }
        for (int i = 0; i < llRedeyeStroke.size(); i++) {
            if (v == llRedeyeStroke.get(i)) {
                llRedeyeStroke.get(i).setBackgroundResource(R.drawable.crop_selection);
                // The red eye width comes from Utils.mstrokeWidth at the row index, while drawView
                // again receives only the index.
                Utils.DEFAULT_GESTURE_STROKE_WIDTH = Utils.mstrokeWidth[i];
                drawView.setStroke(i);

            } else {
                llRedeyeStroke.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }
        for (int i = 0; i < ivShapeCrop.size(); i++) {
            if (v == ivShapeCrop.get(i)) {
                ivShapeCrop.get(i).setBackgroundResource(R.drawable.crop_selection);
                shapeCropOverlay(i);
            } else {
                ivShapeCrop.get(i).setBackgroundResource(R.drawable.crop_deselection);
            }
        }

        int id = v.getId();
        if (id == R.id.btnRotateLeft) {
                isFirst = false;

                // Coming back from the flip view, the rotate view is shown again with
                // Utils.tempbitmap, which already holds the flips, and the angles restart at 0 and
                // 90.
                if (isFlip) {
                    flExtraSupport.setVisibility(View.VISIBLE);
                    flExtraSupport1.setVisibility(View.GONE);
                    ivExtraSupport.setImageBitmap(Utils.tempbitmap);
                    ivExtraSupport1.setImageBitmap(null);
                    isFlip = false;
                    p_starting = 0;
                    p_current = 90;
                }


                // Both angles drop by 90 and the animation runs from p_current to p_starting: from
                // 0/90 the first press animates 0 to -90, and the next animates -90 to -180, so
                // each turn starts where the last one ended.
                p_starting = p_starting - 90f;
                p_current = p_current - 90f;
                RotateAnimation rotate = new RotateAnimation(p_current, p_starting,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);


                rotate.setDuration(300);
                rotate.setFillAfter(true);
                rotate.setFillEnabled(true);

                ivExtraSupport.startAnimation(rotate);

                // Utils.tempbitmap is replaced with the result of RotationAdjust.RotateBitmap(2)
                // for a left turn; a right turn passes 1.
                Utils.tempbitmap = RotationAdjust.RotateBitmap(2);

        } else if (id == R.id.btnRotateRight) {


                isFirst = false;
                if (isFlip) {
                    flExtraSupport.setVisibility(View.VISIBLE);
                    flExtraSupport1.setVisibility(View.GONE);
                    ivExtraSupport.setImageBitmap(Utils.tempbitmap);
                    ivExtraSupport1.setImageBitmap(null);
                    isFlip = false;
                    p_starting = 0;
                    p_current = 90;
                }
                // The animation is built from the old angles before they are advanced: from 0/90
                // it animates 0 to 90, leaving 90/180 for the next press, which animates 90 to
                // 180.
                RotateAnimation rotater = new RotateAnimation(p_starting, p_current,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                rotater.setDuration(300);
                rotater.setFillAfter(true);

                 p_starting = p_starting + 90f;
                p_current = p_starting + 90f;

                rotater.setFillEnabled(true);

                ivExtraSupport.startAnimation(rotater);

                Utils.tempbitmap = RotationAdjust.RotateBitmap(1);
        } else if (id == R.id.btnFlipHorizantal) {


                // The first flip after opening the panel or after a rotation moves to the flip
                // view with Utils.tempbitmap and resets all scale values.
                if (!isFlip || isFirst) {
                    flExtraSupport1.setVisibility(View.VISIBLE);
                    flExtraSupport.setVisibility(View.GONE);
                    ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
                    ivExtraSupport.setImageBitmap(null);
                    isFirst = false;
                    isFlip = true;
                    pX1 = 1f;
                    pX2 = -1f;
                    pY1 = 1f;
                    pY2 = -1f;
                }
                // The x scale runs from pX1 to pX2 and the y scale from pY1 to -pY2, which is 1 to
                // 1, so only x mirrors; swapping pX1 and pX2 afterwards makes the next horizontal
                // flip run from -1 back to 1.
                ScaleAnimation s = new ScaleAnimation(pX1, pX2, pY1, -pY2,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                s.setDuration(500);
                s.setFillAfter(true); // Needed to keep the result of the animation
                s.setFillEnabled(true); // Needed to keep the result of the animation
                flExtraSupport1.startAnimation(s);

                flExtraSupport1.setSaveEnabled(true);
                xTemp = pX2;
                pX2 = pX1;
                pX1 = xTemp;

                // Utils.tempbitmap gets the flipped pixels: flipImage(2) for horizontal,
                // flipImage(1) for vertical.
                Utils.tempbitmap = rotationAdjust.flipImage(2);
        } else if (id == R.id.btnFlipVertical) {
                if (!isFlip || isFirst) {
                    flExtraSupport1.setVisibility(View.VISIBLE);
                    flExtraSupport.setVisibility(View.GONE);
                    ivExtraSupport1.setImageBitmap(Utils.tempbitmap);
                    ivExtraSupport.setImageBitmap(null);
                    isFirst = false;
                    isFlip = true;
                    pX1 = 1f;
                    pX2 = -1f;
                    pY1 = 1f;
                    pY2 = -1f;
                }
                // Here x runs from pX1 to -pX2 and y from pY1 to pY2. After one horizontal flip
                // pX1 is -1 and pX2 is 1, so x stays at -1 and the horizontal mirroring is kept
                // while y mirrors.
                ScaleAnimation s1 = new ScaleAnimation(pX1, -pX2, pY1, pY2,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                s1.setDuration(500);
                s1.setFillAfter(true); // Needed to keep the result of the animation
                s1.setFillEnabled(true); // Needed to keep the result of the animation
                flExtraSupport1.startAnimation(s1);

                flExtraSupport1.setSaveEnabled(true);
                temp = pY2;
                pY2 = pY1;
                pY1 = temp;
                Utils.tempbitmap = rotationAdjust.flipImage(1);

        }
    }

    /**
     * Last step of the effect strip: rebuilds photoThumb on the full-size bitmap off the UI
     * thread, then makes every effect thumbnail clickable.
     */
    private class loadEffectBitmap extends AsyncTask<Void, Void, Bitmap> {


        @Override
        public Bitmap doInBackground(Void... params) {
            photoThumb = new PhotoThumb(getApplicationContext(), bitmap);

            return null;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            for (ImageView iv : ivThumbEffect) iv.setOnClickListener(ImageEditorActivity.this);

        }

    }

    /**
     * Starts the chain that adds the effect thumbnails one at a time, beginning at the current
     * counter value.
     */
    public void initEffectThumbList() {
        new addThumbToHs().execute();

    }

    /**
     * Renders effect i with the current photoThumb, at whichever size photoThumb was built with.
     */
    public Bitmap getEffectBitmap(int i) {
        return photoThumb.ApplyEffectToImg(i);
    }

    /**
     * Captures flImgEditor, image and overlays together, as a new bitmap. The bitmap is created
     * before the cache is destroyed; postInvalidate only schedules a redraw, so the capture shows
     * what buildDrawingCache renders right now.
     */
    public static Bitmap getFrameBitmap() {
        flImgEditor.postInvalidate();
        flImgEditor.setDrawingCacheEnabled(true);
        flImgEditor.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(flImgEditor.getDrawingCache());
        flImgEditor.destroyDrawingCache();

        return bmp;

    }
    /**
     * Same capture as getFrameBitmap, but the result is stored in Utils.bmp instead of being
     * returned.
     */
    public void getFrameBitmapRedeye() {
        flImgEditor.postInvalidate();
        flImgEditor.setDrawingCacheEnabled(true);
        flImgEditor.buildDrawingCache();
        Utils.bmp = Bitmap.createBitmap(flImgEditor.getDrawingCache());
        flImgEditor.destroyDrawingCache();
    }
    /**
     * Same capture applied to the rotate view flExtraSupport.
     */
    public Bitmap getRelBitmap(){
        flExtraSupport.postInvalidate();
        flExtraSupport.setDrawingCacheEnabled(true);
        flExtraSupport.buildDrawingCache();
        Bitmap bmp =  Bitmap.createBitmap(flExtraSupport.getDrawingCache());
        flExtraSupport.destroyDrawingCache();
        return bmp;
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    /**
     * Blemish strokes: for each stroke, the frame is captured, and a small region at every stroke
     * point is blurred with blemishEffect and drawn onto a copy of the capture, which is then
     * shown in ivImgPhoto.
     */
    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        RectF selectionBounds = new RectF();

        for (GestureStroke stroke : gesture.getStrokes()) {

            // Each stroke starts from a fresh capture, so it builds on the result already shown
            // from the previous stroke.
            Utils.tempbitmap = getFrameBitmap();
            Bitmap bmp = Bitmap.createBitmap(Utils.tempbitmap.getWidth(),
                    Utils.tempbitmap.getHeight(), Bitmap.Config.ARGB_4444);
            Canvas cn = new Canvas(bmp);
            cn.drawBitmap(Utils.tempbitmap, 0, 0, null);

            final float[] points = stroke.points;
            // points holds x and y pairs, so it is read two at a time; the point (150, 320) gives
            // the 2 by 2 rectangle (150, 320, 152, 322).
            for (int i = 0; i < points.length; i += 2) {
                final float x = points[i];
                final float y = points[i + 1];
                selectionBounds.set(x, y, x + 2, 2 + y);


                // A TextView holding two spaces is added to flImgEditor at each point, positioned
                // by its top and left margins.
                TextView tv = new TextView(
                        getApplicationContext());
                FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, Gravity.TOP);
                p.setMargins((int) selectionBounds.left,
                        (int) selectionBounds.top, 0, 0);
                tv.setText("  ");
                flImgEditor.addView(tv, p);

                Bitmap curbmp = blemishEffect.fastblur(selectionBounds, 2);

                cn.drawBitmap(curbmp, selectionBounds.left, selectionBounds.top, null);
            }

            ivImgPhoto.setImageBitmap(bmp);

            // A fresh BlemishEffect is created after each stroke, for the next stroke or gesture
            // to use.
            blemishEffect = new BlemishEffect(
                    getApplicationContext());


        }


    }




    /**
     * Writes Utils.tempbitmap as a JPEG at quality 100 to outputPath and points mImageUri at it.
     * If the write fails, mImageUri is null and the error is logged.
     */
    public void saveImage() {
        File f = new File(outputPath);
        try {
            // mImageUri is set before the write and only cleared in the catch, so a successful
            // save leaves it pointing at outputPath.
            mImageUri = Uri.parse("file://" + outputPath);
            FileOutputStream fos = new FileOutputStream(f);
            Utils.tempbitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (Exception e) {
            mImageUri = null;
            Log.d("main", "Error :" + e);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Adjustments run only when a drag ends, not while it moves, because onProgressChanged does
     * nothing.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        new dolightenBg(seekBar.getProgress()).execute();

    }

    /**
     * Runs on the dolightenBg worker thread and stores the adjusted image in Utils.tempbitmap for
     * the panel in backPage. Saturation divides by 256, so 384 gives 1.5.
     */
    public void setLightenonSeekBar(int progress) {
        switch (backPage) {


            case 5:

                Utils.tempbitmap = lightenEffect.doBrightness(progress);
                break;

            case 6:

                Utils.tempbitmap = lightenEffect.adjustedContrast(progress);
                break;

            case 7:

                Utils.tempbitmap = lightenEffect.setSaturation(progress / 256f);
                break;
            case 8:

                // Warmth below 45 passes progress / 2 and progress / 8 as integer divisions (30
                // gives 15 and 3), and above 55 passes progress / 4 (80 gives 20); from 45 to 55
                // Utils.tempbitmap is left unchanged.
                if (progress < 45) {
                    Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3, progress / 2, progress / 8, 1.0);
                } else if (progress > 55) {
                    Utils.tempbitmap = lightenEffect.createSepiaToningEffect(3, 1.0, 1.0, progress / 4);
                }
                break;
            case 9:

                Utils.tempbitmap = lightenEffect.sharpenImage(progress);
                break;

        }
    }

    /**
     * Wraps setLightenonSeekBar for the progress value p: it shows an animated wait dialog, runs
     * the adjustment off the UI thread, and then shows the result.
     */
    private class dolightenBg extends AsyncTask<Void, Void, Bitmap> {
        ProgressDialog pd = null;

        int p;

        public dolightenBg(int p) {
            this.p = p;
        }


        @Override
        public Bitmap doInBackground(Void... params) {

            setLightenonSeekBar(p);
            return null;
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // A translucent full-screen dialog whose content is set only after show; the layout's
            // imageView1 must hold an AnimationDrawable, or the cast throws.
            pd = new ProgressDialog(ImageEditorActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            View v = getLayoutInflater().inflate(R.layout.progress_dialog,
                    null);
            pd.show();
            pd.setContentView(v);
            ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
            AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
            ad.start();


        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // For panel 8, values from 45 to 55 show the untouched bitmap. This matches
            // setLightenonSeekBar, which changes nothing from 45 to 55.
            if (backPage != 8) ivImgPhoto.setImageBitmap(Utils.tempbitmap);
            else {
                if (p >= 45 && p <= 55) ivImgPhoto.setImageBitmap(bitmap);
                else ivImgPhoto.setImageBitmap(Utils.tempbitmap);
            }

            pd.dismiss();
        }

    }

    /**
     * In focus mode, each touch step goes to FocusTouch and the shared matrix is applied to ivmat.
     * In shape-crop mode, one finger drags and two fingers zoom matrix. Both modes consume the
     * event; otherwise it is passed on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {


        if (isFocus) {
            ivmat.setVisibility(View.VISIBLE);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    FocusTouch.touchstart(v, event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    FocusTouch.pointerDown(v, event);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    FocusTouch.pointerup(v, event);
                    break;
                case MotionEvent.ACTION_UP:
                    FocusTouch.touchup(v, event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    FocusTouch.touchmove(v, event);
                    break;
            }

            ivmat.setImageMatrix(FocusTouch.matrix);
            return true;
        } else if (isShapeCrop) {

            ivmat.setVisibility(View.VISIBLE);

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    // The matrix and the first finger position are saved when the gesture begins,
                    // so each move is measured from this moment.
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());

                    mode = DRAG;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode = NONE;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_UP:
                    mode = NONE;
                    lastEvent = null;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The spacing and midpoint of the two fingers become the base for zooming, and
                    // matrix is saved again so the zoom starts from the current drag result.
                    oldDist = spacing(event);

                    savedMatrix.set(matrix);

                    midPoint(mid, event);
                    mode = ZOOM;
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);


                    break;
                case MotionEvent.ACTION_MOVE:

                    // Dragging rebuilds matrix from the saved one plus the finger's total
                    // movement: down at (100, 200) and move to (130, 260) gives a translation of
                    // (30, 60).
                    if (mode == DRAG) {
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
                    } else if (mode == ZOOM) {
                        if (event.getPointerCount() == 2) {
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            // Spacings of 10 pixels or less are ignored; otherwise the scale is
                            // new spacing over old spacing around the midpoint, so 200 growing to
                            // 300 gives 1.5.
                            if (newDist > 10f) {
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                        }
                    }
                    break;
            }

            ivmat.setImageMatrix(matrix);

            return true;
        }

        return false;
    }

    /**
     * Distance between the first two pointers; (0, 0) and (30, 40) give 50. It needs at least two
     * pointers in the event.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into point instead of returning a new one.
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Shows shape number position from Utils.mCropShapeResId on ivmat and remembers the index.
     */
    private void shapeCropOverlay(int position) {
        ivmat.setImageBitmap(BitmapFactory.decodeResource(getResources(), Utils.mCropShapeResId[position]));
        cropIndex = position;
    }

    /**
     * Cuts a heart shape, scaled by w and h and placed at (x, y), out of the given bitmap and
     * outlines it in blue. It returns null when the scaled shape goes past the screen edge or x or
     * y is negative. The parameter hides the field of the same name.
     */
    public Bitmap getCroppedBitmapWithBorder(Bitmap bitmap, float x, float y, float w, float h) {
        Bitmap output = Bitmap.createBitmap(bitmap
                .getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;

        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());


        paint.setAntiAlias(true);
        // Drawing happens on an offscreen layer cleared to transparent, so SRC_IN combines the
        // image only with the shape drawn here.
        canvas.saveLayer(0,0,bitmap.getWidth(),bitmap.getHeight(),null,Canvas.ALL_SAVE_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        Bitmap shape = BitmapFactory.decodeResource(getResources(), R.drawable.shape_heart);
        Bitmap theShape = Bitmap.createScaledBitmap(shape, (int) (shape.getWidth() * w), (int) (shape.getHeight() * h), false);

        canvas.drawBitmap(theShape, x, y, paint);
        // With SRC_IN, the image is kept only where the shape is opaque and is transparent
        // everywhere else.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        paint.setXfermode(null);

        Bitmap cBitmap = null;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int bwidth = metrics.widthPixels;
        int bheight = metrics.heightPixels;

        // the border is only drawn when the scaled shape lies fully on screen
        if(((int) (shape.getWidth() * w)+x>bwidth)
                ||((int)(shape.getHeight()*h)+y>bheight)||x<0||y<0) {


        } else {

            Bitmap borderMap = BitmapFactory.decodeResource(getResources(), R.drawable.border_heart);
            Paint cpaint = new Paint();
            // The SRC_IN color filter paints every visible pixel of the border blue and keeps its
            // alpha.
            cpaint.setColorFilter(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_IN));
            Bitmap theBorderMap = Bitmap.createScaledBitmap(borderMap, (int) (shape.getWidth() * w), (int) (shape.getHeight() * h), false);

            canvas.drawBitmap(theBorderMap, x, y, cpaint);
            canvas.restore();
            // The cut is 5 pixels larger than the scaled shape in both directions.
            cBitmap = Bitmap.createBitmap(output,(int)x, (int)y, (int) (shape.getWidth() * w)+5, (int)(shape.getHeight()*h)+5);

        }

        return cBitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Only RESULT_OK for one of the four request codes changes anything: the new image is read
     * from Utils.tempbitmap, not from the returned intent, and becomes bitmap. backPage also
     * returns to 99.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == REQ_CROP_IMAGE||requestCode==REQ_CALLOUT||requestCode==REQ_STICKERS||requestCode==REQ_MASK) {
                    btnApply.setBackgroundResource(R.drawable.bg_btn_edit);
                    ivImgPhoto.setScaleType(ScaleType.FIT_CENTER);
                    bitmap = Utils.tempbitmap;
                    ivImgPhoto.setImageBitmap(bitmap);
                    backPage = 99;
                }
                break;
            case RESULT_CANCELED:
                break;
        }
    }

    /**
     * Serves only to start the thumbnail chain; its doInBackground calls initEffectThumbList and
     * returns nothing to show.
     */
    private class addThumbHs extends AsyncTask<Void, Void, Bitmap> {


        @Override
        public Bitmap doInBackground(Void... params) {

            initEffectThumbList();
            return null;
        }




        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
        }

    }

    /**
     * Builds the effect thumbnail strip one entry at a time: each task renders thumbnail number
     * counter off the UI thread, adds it to the strip, and then starts the next task. Because the
     * tasks run strictly one after another, a thumbnail's position in ivThumbEffect always equals
     * the effect index that was passed to ApplyEffectToImg.
     */
    private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {


        @Override
        public Bitmap doInBackground(Void... params) {

            // counter selects which effect to render; during the chain, photoThumb still wraps the
            // 100 by 100 preview.
            return getEffectBitmap(counter);
        }




        @Override
        public void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            Context context = getApplicationContext();
            LinearLayout ll = new LinearLayout(context);
            ll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            ll.setGravity(Gravity.CENTER);
            // The padding and the thumbnail size come from dimension resources.
            int p = (int) getResources().getDimension(R.dimen.material_emphasis_high_type);
            int l = (int) getResources().getDimension(R.dimen.material_emphasis_medium);
            ll.setPadding(l, p, l, p);
             ImageView iv = new ImageView(context);

            int size = (int) getResources().getDimension(R.dimen.mtrl_bottomappbar_fab_cradle_margin);
            iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
            iv.setScaleType(ScaleType.FIT_XY);
            iv.setImageBitmap(result);
            iv.setBackgroundResource(R.drawable.image_thumb_round);
            ll.addView(iv);

            // Thumbnails are appended in the order they finish, and they get no click listener
            // until loadEffectBitmap sets one.
            ivThumbEffect.add(iv);

            llThumbResult.addView(ll);

            counter++;
            // The chain stops after 16 thumbnails, numbered 0 to 15. counter is then reset for the
            // next time the strip is built, and photoThumb is rebuilt on the full-size bitmap.
            // Until then it holds the 100x100 preview, so the thumbnails take clicks only after
            // that, in loadEffectBitmap.
            if (counter < 16) {
                new addThumbToHs().execute();
            } else {
                counter = 0;

                new loadEffectBitmap().execute();

            }
        }

    }


    /**
     * Effect thumbnails in effect order; performActivityChange clears this list when the effect
     * panel closes.
     */
    ArrayList<ImageView> ivThumbEffect = new ArrayList<ImageView>();
    /**
     * Paper thumbnails; performActivityChange clears this list together with the paper strip.
     */
    ArrayList<ImageView> ivThumbPaper = new ArrayList<ImageView>();
    LinearLayout llShapeList;
    /**
     * Container for the crop ratio rows; it is emptied whenever llArr is cleared.
     */
    LinearLayout llCropAspectRatio;

}
