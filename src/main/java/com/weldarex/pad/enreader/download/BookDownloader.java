package com.weldarex.pad.enreader.download;

import de.greenrobot.event.EventBus;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.entity.ResourceFileEn;
import com.weldarex.pad.enreader.event.LoadStateEvent;
import com.weldarex.pad.enreader.dialog.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 书本下载器
 */
public class BookDownloader {
	
	private final int threadCount = 2;// 启动多个下载线程
	
	long totalSize = 0;//文件总共大小 
	long downloadedBytes = 0;//已下载  
	
	DownloadManager mDownloadManager;  
	Vector<DownloadInfo> downloadInfos;
	List<ResourceFileEn> downloadQueue;
	int retryCount = 0;// 连续失败后的重试次数
	
	int baseProgress = 0;
	int progress = 0;
	BookStateEntity bookState = null;//书本状态数据
	boolean isShiDu;
	BookStateDao progressDao = null;// 书本状态表数据库 

	private int bookId;
 
	/** 暂存的下载进度 */
	private DownloadRecord progressRecord;
	
	private static Map<Integer, BookDownloader> instances = null;

	private DownloadTask scheduler;
	
	RequestCallBack<File> callBack = new BookDownloadCallback(this);
	
	/**
	 * One downloader per book id; the entry is removed in finishDownload and by clearAll.
	 */
	public static BookDownloader getInstance(int bookId) {
		if(instances==null)instances = new HashMap<Integer, BookDownloader>();
		BookDownloader res = null;
		if (instances.get(bookId) != null)
			res = instances.get(bookId);
		else
			instances.put(bookId, (res = new BookDownloader(bookId)));
		return res;
	}

	private BookDownloader(int bookId) {
		downloadInfos = new Vector<DownloadInfo>();
		downloadQueue = new ArrayList<ResourceFileEn>();
		this.bookId = bookId;
	}
	
	/**
	 * Creates and saves the book state first if none exists, so resumed downloads start from the
	 * saved progress.
	 */
	public void start(boolean isShiDu,final List<ResourceFileEn> jsons,final android.support.v4.app.FragmentActivity context) {		
		this.isShiDu = isShiDu;
		progressDao = BookStateDao.getInstance( context);// 书本状态表数据库 
		bookState = progressDao.findBookState(bookId);
		mDownloadManager = DownloadExecutorFactory.getManager(context);
		// 没有书本状态数据则创建
		if (bookState == null) {
			bookState = new BookStateEntity(bookId);// 创建书本状态数据对象 
			if (!isShiDu)// 整本下载
				bookState.isBeginAllDown = 1;
			progressDao.saveOrUpdate(bookState);
		}

		if (isShiDu) {
			baseProgress = bookState.shiDuDownProgress;
			progress = baseProgress;
		} else {
			baseProgress = bookState.allDownProgress;
			progress = baseProgress;
		}

		// 记录下载进度
		progressRecord = new DownloadRecord(bookId, progress);

		// The record is created before this check, so an empty list still leaves a record, but no
		// state is published.
		if (jsons == null || jsons.size() == 0) {
			DialogUtils.showMessage(context, "资源列表为空，下载失败");
			return;
		}
		this.downloadQueue.addAll(jsons);//
		// File matching and download setup run off the caller's thread.
		new Thread(new ResourceLoadTask(this, context)).start();
	}

	/**
	 * Items whose file already exists locally are skipped. The input list is cleared afterwards;
	 * it is the downloadQueue.
	 */
	void prepareDownloads(List<ResourceFileEn> en) {
		// 匹配本地目录下已存在的文件
		long t1 = System.currentTimeMillis();
		if (en != null) {
			for (int i = 0; i < en.size(); i++) { 
				ResourceFileEn item = en.get(i); 
				if (isDownloaded(item)) {
					continue;
				}

				DownloadInfo dc = new DownloadInfo();
				dc.setId(item.id);
				dc.setDownloadUrl(item.url);
				dc.setFileName(item.id + "");// 以id为名
				dc.setFileSavePath(getFilePath(item.type,item.id));
				dc.setFileLength(item.size);
				downloadInfos.add(dc);
			}
			en.clear();
		}
		long t2 = System.currentTimeMillis();
		System.out.println("DownloadBook--->" +"匹配md5所用时间 "
				+ (t2 - t1));

		// Nothing left to fetch counts as a finished download.
		if (downloadInfos.size() == 0) {
			finishDownload();
		} else { 
			// totalSize covers only the files still to download; progress above baseProgress is
			// scaled against it.
			for (DownloadInfo dc : downloadInfos) {
				totalSize += dc.getFileLength();
			}
			
			startThreads();//多线程同时启动下载
		}
	}

	private void startThreads() {
		notifyState(LoadStateEvent.State.LOADING);
		// Starts at most threadCount (2) downloads; each completion starts the next one from the
		// callback.
		for (int i = 0; i < threadCount; i++) {
			final DownloadInfo dc = nextPendingInfo();
			if (null == dc) {// 不一定同时能够下载需要的线程数
								// 比如当downloadInfos只有一个可下载条目
				break;
			}
			System.out.println("====================启动第" + (i + 1)
					+ "条线程====================");		 
			mDownloadManager.startDownload(dc, callBack);
		}
	}

	/**
	 * 恢复下载
	 */
	public void resume() {
		// Cancelled items count as pending in nextPendingInfo, so they are picked up again here.
		startThreads();
	}

	/** 暂停下载 */
	public void pause() {  
		mDownloadManager.cancelDownloads(downloadInfos);
		progressRecord.setState(LoadStateEvent.State.PAUSE);
		notifyState(LoadStateEvent.State.PAUSE);
	}

	/** 下载重试(从失败中恢复下载) */
	public void retry() {
		// Resets failure counts so items that reached the limit of 3 become pending again.
		for (Iterator<DownloadInfo> it = downloadInfos.iterator(); it.hasNext();) {
			it.next().setFailureCount(0);
		}
		startThreads();
		retryCount = 0;
	}

	/**
	 * 下载结束处理的事
	 */
	final void finishDownload() {
		progress = 100;
		if (downloadQueue != null)
			downloadQueue.clear(); 
		 
		if(downloadInfos!=null)
			downloadInfos.clear();

		// 不同的完成类型不同的状态处理
		if (isShiDu) {
			bookState.shiDuDownProgress = 100;
			bookState.isShiDuDownFinish = 1;// 试读下载完成
			bookState.shiDuFinishTime = System.currentTimeMillis();// 试读下载结束时间	
		} else {
			bookState.allDownProgress = 100;
			bookState.isAllDownFinish = 1;// 整本下载完成
			bookState.allDownFinishTime = System.currentTimeMillis();// 整本下载结束时间	
		}
		
		// Removing the instance makes the next getInstance build a fresh downloader.
		instances.remove(bookId);
		// State is saved before SUCCESS is published, so listeners reading the database see the
		// finish flags.
		progressDao.saveOrUpdate(bookState);
		notifyState(LoadStateEvent.State.SUCCESS);
	}

	/** 下载中断 */
	final void markFailed() {  
		notifyState(LoadStateEvent.State.FAILURE);
	}
	
	private long[] localIds = null;
	private long[] localResIds = null;

	/**
	 * 根据本地目录中以id命名的文件判断资源是否已经下载
	 * @param resource 下载对象
	 * @return true存在
	 */
	private boolean isDownloaded(ResourceFileEn resource) {
		//初始化local目录下的文件列表
		if (localIds == null || localResIds == null) {
			
			// The directories are taken from the path of id 0 for each type, then listed once per
			// downloader.
			String bookPath = new File( getFilePath(1, 0)).getParent();
			String resourcePath = new File(getFilePath(2, 0)).getParent();
			
			File books[];
			File resources[];
			books = new File(bookPath).listFiles();
			resources = new File(resourcePath).listFiles();
			
			localIds = new long[books.length];
			localResIds = new long[resources.length];
			initDownFileId(books,resources);
			// Sorted so binarySearch works. Names that are not numbers are stored as 0.
			Arrays.sort(localIds);
			Arrays.sort(localResIds);
		}
		boolean res = false;
		// Only types 1 and 2 are checked; other types never count as downloaded.
		if (resource.type == 1) {
			res = Arrays.binarySearch(localIds, resource.id) >= 0;
		} else {
			if (resource.type == 2) {
				res = Arrays.binarySearch(localResIds, resource.id) >= 0;
			}
		}
		return res;
	}
	
	private void initDownFileId(File books[], File resources[]) {
		for (int i = 0; i < books.length; i++) {
			String bookFileName = books[i].getName(); 
			long id = 0L;
			try {
				id = Long.parseLong(bookFileName);
			} catch (Exception e) {
			}
			localIds[i] = id;
		}
		for (int i = 0; i < resources.length; i++) {
			String bookFileName = resources[i].getName();
			long id = 0L;
			try {
				id = Long.parseLong(bookFileName);
			} catch (Exception e) {
			}
			localResIds[i] = id;
		}
	}
	
	//根据文件id确定下载文件的存放目录和文件名共同组成下载文件的存放地址
	private String getFilePath(int type,long id) {
		if (type == 1) {
			return AppConfig.getBookFilePath(id);
		} else if (type == 2) {
			return AppConfig.getResourceFilePath(id);
		} else{
			// Unknown types fall back to the book directory.
			return AppConfig.getBookFilePath(id);
		}
	}

	/**
	 * 根据下载文件名称查找downloadInfos中的对应下载对象
	 * 
	 * @param fileName 下载文件名称
	 * @return 对应的下载对象
	 */
	synchronized DownloadInfo findDownloadInfo(String fileName) {
		for (int i = 0; i < downloadInfos.size(); i++) {
			// The file name is the item id as a string (see prepareDownloads), trimmed on both
			// sides.
			if (downloadInfos.get(i).getFileName().trim().equals(fileName.trim())) {
				return downloadInfos.get(i);
			}
		}
		return null;
	}

	/**
	 * 下载序列中仍未被下载的下载项
	 * 
	 * @return 下载项
	 */
	final synchronized DownloadInfo nextPendingInfo() {
		for (int i = 0; i < downloadInfos.size(); i++) {
			// 没有开始下载或已取消的任务
			if (downloadInfos.get(i).getState() == null
					|| downloadInfos.get(i).getState() == HttpHandler.State.CANCELLED) {
				return downloadInfos.get(i);
			}
			// 失败的文件给予重新下载机会
			if (downloadInfos.get(i).getState() == HttpHandler.State.FAILURE
					&& downloadInfos.get(i).getFailureCount() < 3) {
				return downloadInfos.get(i);
			}
		}

		return null;
	}

	/**
	 * 下载失败的处理
	 * 
	 * @param info 下载失败的下载项
	 */
	synchronized void onInfoFailed(DownloadInfo info) {
		if (info != null) {
			info.setFailureCount(info.getFailureCount() + 1);
			// 将该条目移到下载序列末尾
			for (int i = 0; i < downloadInfos.size(); i++) {
				if (downloadInfos.get(i).getId() == info.getId()) {
					downloadInfos.remove(i);
					// Moving the failed item to the end lets the other items be tried before it
					// again.
					downloadInfos.add(downloadInfos.size(), info);
					break;
				}
			}
		}
	}
 

	/**
	 * 发布状态事件
	 * 
	 * @param state 进度的状态
	 */
	void notifyState(LoadStateEvent.State state) {
		// 保存进度
		progressRecord.setState(state);
		// The record keeps the latest state and progress for UI code that reads it via
		// DownloadRecord.get.
		progressRecord.setProgress(progress);
		// 发布事件
		EventBus.getDefault().post(new LoadStateEvent(state));
	}

	/**
	 * 清除所有下载
	 */
	public static void clearAll() {
		// Later getInstance calls rebuild the map and the downloaders.
		if (instances != null)
			instances.clear();
		instances = null;
	}
}
