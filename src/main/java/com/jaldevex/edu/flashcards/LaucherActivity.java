/*
 * Startup screen that chooses between first-run setup and opening the home screen. On first run it
 * shows a progress dialog and starts two background threads. One imports the bundled spreadsheet
 * into the database and the other unpacks the sound archive to external storage. Each thread sends
 * one message to a Handler on the main thread, which opens the first explain screen only after
 * both have reported. On later runs it stores the word info in the application object, starts
 * unpacking again if the sound folder is gone, and opens home.
 */
package com.jaldevex.edu.flashcards;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.jaldevex.edu.flashcards.db.DbManager;
import com.jaldevex.edu.flashcards.entity.Word;
import com.jaldevex.edu.flashcards.entity.WordsInfo;
import com.jaldevex.edu.flashcards.ui.HomeActivity;
import com.jaldevex.edu.flashcards.ui.explain.Explain1;
import com.jaldevex.edu.flashcards.util.ExcelUitl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class LaucherActivity extends Activity{
	private static final int First = 1;
	FlashCardApplication app;
	DbManager dbManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// The cast throws unless the process's Application object is a FlashCardApplication.
		app = (FlashCardApplication) getApplication();
		dbManager = new DbManager(this);

		init();
	}
	
	private int flag; //用于判别读取excel和解压是否全部结束
	/**
	 * An empty word table (totalNum 0) means first launch: import the spreadsheet and unpack the
	 * sounds, else go straight home, unpacking the sounds again if their folder is missing.
	 */
	private void init() {
		WordsInfo winfo = dbManager.getWordsInfo();
		if(winfo.totalNum == 0){
			showDialog(First);
			flag = 0;
			//以下是异步处理，保证读取excel表格和解压文件同时进行。
			Handler handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Each thread sends exactly one message, and the handler ignores its what
					// value. flag reaches 2 only after both have finished: if unzip reports first,
					// flag becomes 1, and the import's message then makes it 2 and opens Explain1.
					flag += 1;
					if(flag == 2){
						Intent intent = new Intent();
						intent.setClass(LaucherActivity.this, Explain1.class);
						startActivity(intent);
						finish();
					}
				}
			};
			new ReadExcelThread(winfo, handler).start();
			new UnZipThread(handler).start();
		}
		else{
			app.winfo = winfo;
			//上次解压失败时重新解压声音文件
			if(!new File(Environment.getExternalStorageDirectory()+"/"+Constants.Flash_Card_Sounds_Directory).exists())
				new UnZipThread(new Handler()).start();
			// Home opens at once; the unpack thread's message goes to a plain Handler that ignores
			// it.
			Intent intent = new Intent();
			intent.setClass(this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Imports off the main thread: it reads every word, inserts them, adds their count to totalNum
	 * and saves it, so the next launch sees a nonzero total and skips setup.
	 */
	class ReadExcelThread extends Thread{
		private Handler handler;
		private WordsInfo winfo;
		protected ReadExcelThread(WordsInfo winfo, Handler handler) {
			this.handler=handler;
			this.winfo = winfo;
		}
		public void run() {
			ExcelUitl eu = new ExcelUitl();
			List<Word> allWords = eu.getData(LaucherActivity.this);
			dbManager.insertWords(allWords);
			winfo.totalNum += allWords.size();
			dbManager.updateWordsInfo(winfo);
			allWords.clear();
			// This is set before the message is sent, so app.winfo already holds the new count
			// when the handler opens Explain1.
			app.winfo=winfo;
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * The message is sent after unZip returns, even when an IOException stopped it partway,
	 * because unZip catches that exception itself.
	 */
	class UnZipThread extends Thread{
		private Handler handler;
		protected UnZipThread(Handler handler) {
			this.handler = handler;
		}
		public void run() {
			unZip();
			handler.sendEmptyMessage(2);
		}
		private void unZip() {
			AssetManager asm = getAssets();
	        String desDir=Environment.getExternalStorageDirectory()+"/"+Constants.Flash_Card_Sounds_Directory+"/";
	        int sum=0;
	        try{
	            InputStream is=asm.open(Constants.Flash_Card_Zip_Sound);
	            ZipInputStream zis=new ZipInputStream(is);
	            ZipEntry ze;
	            byte[] buffer=new byte[1024];
	            int count;
	            while((ze=zis.getNextEntry())!=null){
	                String zName=ze.getName();
	                // This drops everything up to the first slash: top/dir/x.abc becomes
	                // dir/x.abc. A name with no slash stays whole, since indexOf returns -1.
	                zName=zName.substring(zName.indexOf("/")+1);
	                if(!ze.isDirectory()){
	                	sum++;
	                	//把文件后缀的最后三个字符改成mtm
	                	zName=zName.substring(0, zName.length()-3) + "mtm";
	                    // With the rename above, dir/x.abc is written as dir/x.mtm under the
	                    // sounds folder.
	                    File file=new File(desDir+zName);
	                    if(!file.getParentFile().exists())
	                        file.getParentFile().mkdirs();
	                    FileOutputStream out=new FileOutputStream(file);
	                    // ZipInputStream returns -1 at the end of the current entry, so this
	                    // copies one file only.
	                    while((count=zis.read(buffer))!=-1){
	                        out.write(buffer,0,count);
	                    }
	                    out.close();
	                }else{
	                    new File(desDir+zName).mkdir();
	                }
	                zis.closeEntry();
	            }
	            zis.close();
	        }catch(IOException e){
	            e.printStackTrace();
	        }	
		}
	}
	/**
	 * This is reached through showDialog(First); any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		ProgressDialog dialog = null;
		switch(id){
		case First:
			dialog = new ProgressDialog(this);
			dialog.setMessage("Please wait while loading...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			break;
		default:
			break;
		}
		return dialog;
	}
}
