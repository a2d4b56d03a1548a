/*
 * Gets a picture from the album or camera for the game, then shrinks or crops it into one file
 * path. openAlbum and openCamera store the target path, output size and mode in static fields,
 * then start an activity with request code 997 or 998. resizeOrCrop takes the returned Uri and
 * either rescales in place (mode 0) or starts a crop activity that writes to path (request code
 * 999). capturedNotify then tells native code whether the file at path exists. initFromJava must
 * supply the host activity before any other call.
 */
package com.pelvero.jni.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.pelvero.GYBaseActivity;
import com.pelvero.LogUtil;
import com.pelvero.utils.ActivityHolder;
import com.pelvero.utils.ResourceIds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CameraManager {
	
	/**
	 * Must be the hosting Activity: several methods cast it to Activity, and resizePicture casts
	 * it to GYBaseActivity.
	 */
	private static  Context context;
	/**
	 * State shared between a request and the later result handling; openCameraAfterPermit replays
	 * the last stored values.
	 */
	private static String path="";
	private static int outputWidth=1;
	private static int outputHeight=1;
	private static int mode=1;
	/**
	 * 图片已经裁剪完毕，需要通知JNI层，刷新cocos内部资源
	 */
	public static void capturedNotify(){
		// Runs on the GL thread, so the existence check and the native call both happen there,
		// after the file has been written.
		Cocos2dxActivity.getGLView().queueEvent(new Runnable(){
			@Override
			public void run() {
				
				boolean suc = new File(path).exists();
				nativeCapturedNotify(suc,path);
			}});
	}
	/**
	 * 裁剪图片
	 * @param origninData
	 */
	public static void cropPicture(Uri origninData,int outputX,int outputY) {
		// A null Uri means the image is already at path, as after the camera wrote it through
		// EXTRA_OUTPUT.
		if(origninData==null){
			origninData=Uri.fromFile(new File(path));
		}
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(origninData, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect keeps the crop box square, while outputX and outputY set the final pixel
        // size.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);// 不用人脸识别
		// The cropped result overwrites path, the same file a camera shot is written to.
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));

        ((Activity)context).startActivityForResult(intent, 999);
        
	}

	static native void nativeCapturedNotify(boolean suc,String path);

	/**
	 * 打开相册
	 * @param imagePath
	 * @param width
	 * @param height
	 * @param mode //模式    0调整大小   1 裁剪
	 */
	public static void openAlbum(String imagePath,int width,int height,int mode) {
		path=imagePath;
		outputWidth=width;
		outputHeight=height;
		CameraManager.mode=mode;
		 Intent photoPickerIntent;
		 	photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
	         PackageManager manager = context.getPackageManager();
	         List<ResolveInfo> infos = manager.queryIntentActivities(photoPickerIntent, PackageManager.MATCH_DEFAULT_ONLY);
	         // When no activity answers ACTION_PICK, a chooser over ACTION_GET_CONTENT is built
	         // with the pick intent added as an extra initial option.
	         if (infos.size() > 0) {//接着判断是不是大于0
	             // 符合的系统相册(图库有的系统不是ACTION_PICK 而是ACTION_GET_CONTENT)
		         photoPickerIntent.setType("image/*");
	         } else {
	        	 //先去找相册
	        	 Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		         galleryIntent.setType("image/*");
		    
		         //选择相册和图库
		         Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
		    
		         // 扩展意图
		         Intent pickIntent=new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		         pickIntent.setType("image/*");
		         Intent[] intentExtras = new Intent[]{pickIntent};
		         chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentExtras);
		         photoPickerIntent=chooserIntent;
	         }
	         ((Activity)context).startActivityForResult(photoPickerIntent,997);
	}
	
	/**
	 * 打开摄影机
	 * @param imagePath
	 * @param width
	 * @param height
	 * @param mode //模式    0调整大小   1 裁剪
	 */
	public static void openCamera(String  imagePath,int width,int height,int mode) {
		path=imagePath;
		outputWidth=width;
		outputHeight=height;
		CameraManager.mode=mode;
		// On API 23+ without camera permission, this requests it with code 90002 and returns; the
		// stored fields let openCameraAfterPermit retry with the same arguments.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& context.checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {

			if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
				Toast.makeText(context, ActivityHolder.getStringById(ResourceIds.getStringRes(context, "gy_camera")), Toast.LENGTH_LONG).show();
			}
			String[] permissions = new String[]{Manifest.permission.CAMERA}; //可以同时申请多个权限
			((Activity) context).requestPermissions(permissions, 90002);
			LogUtil.showLog("申请拍照权限");
			return;
		}
	         Intent intent = new Intent();
			//直接调用系统摄像头（直接启动）
	        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.addCategory(Intent.CATEGORY_DEFAULT);
	        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
	        Log.e("cocos2d-x debug", "openCamera: path = " + path);
	         ((Activity)context).startActivityForResult(intent,998);
	}
	  /**
     * 用户授权完毕调用
     */
    public static void openCameraAfterPermit(){
    	openCamera(path,outputWidth,outputHeight,mode);
    }
	public static void initFromJava(Context activity)
	{
		CameraManager.context=activity;
	}
	public static void resizeOrCrop(Uri intentData){
		// Any mode other than 0 crops, so 1 and unknown values both take the crop path.
		if(mode==0){
			resizePicture(intentData);
		}else{
			cropPicture(intentData,outputWidth,outputHeight);
			
		}
	}
	/**
	 * 图片大小缩放
	 */
	public static void resizePicture(Uri originData) {
		if(originData==null){
			originData=Uri.fromFile(new File(path));
		}

		Bitmap bm =  null;	
		 try {
			bm = MediaStore.Images.Media.getBitmap(context.getContentResolver(), originData);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		// A picture that cannot be read is not scaled; native code still hears whether path holds
		// a file.
		if (bm == null) {
			((GYBaseActivity)context).onPictureProcessed();
			return;
		}
		int width = bm.getWidth();  
        int height = bm.getHeight();  
          
        // Both axes use the smaller ratio so the whole image fits inside outputWidth x
        // outputHeight with its aspect kept; for example, 1000x500 into 200x200 gives ratios 0.2
        // and 0.4, both become 0.2, and the result is 200x100. Ratios above 1 enlarge.
        float scaleWidth = (float)outputWidth / width;  
        float scaleHeight = (float)outputHeight / height;  
        
        if(scaleWidth > scaleHeight)
			scaleWidth = scaleHeight;
		else
			scaleHeight = scaleWidth;	 
          
        Matrix matrix = new Matrix();  
        matrix.postScale(scaleWidth, scaleHeight);  
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,true); 
        
        // Overwrites path with the scaled JPEG at quality 100.
        File file = new File(path);		        
		  
		try (FileOutputStream fOut = new FileOutputStream(file)) {
			// The stream is flushed only when compress reports success, and closed in any case.
			if(newbm.compress(Bitmap.CompressFormat.JPEG, 100, fOut))
			{
				//写入sd卡文件			
				fOut.flush();
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			((GYBaseActivity)context).onPictureProcessed();
		}
	}
	/**
	 * 拍照之后的存放路径
	 * @param path
	 */
	public static void setPath(String path) {
		CameraManager.path=path;
	}
}
