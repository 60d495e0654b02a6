/*
 * Background service whose onStart hands itself to a BookUpdateTask on a new thread, with package
 * methods that find downloaded books whose server version differs from the local copy and queue
 * their newer content. The work runs as a chain of calls. checkBookVersions collects changed ids
 * into updatedBookIds and caches the server book list. updateSubjects replaces the stored
 * subjects, loadUserBookIds splits the changed ids into preview-finished and purchased sets,
 * queuePageJson caches page and catalog JSON, and queueResourceDownloads stores a WAITING download
 * entry for each resource file not already on disk. The id arrays and file-id caches are instance
 * state shared along that chain, and HTTP and database failures at each step surface as
 * UpdateException naming the step.
 */
package com.weldarex.pad.enreader.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.weldarex.pad.enreader.OwnApplication;
import com.weldarex.pad.enreader.api.BookApi;
import com.weldarex.pad.enreader.config.AppConfig;
import com.weldarex.pad.enreader.dao.BookBuyDao;
import com.weldarex.pad.enreader.dao.BookDao;
import com.weldarex.pad.enreader.dao.BookStateDao;
import com.weldarex.pad.enreader.dao.SubjectDao;
import com.weldarex.pad.enreader.download.ApkDownloadType;
import com.weldarex.pad.enreader.download.CacheDao;
import com.weldarex.pad.enreader.download.DownloadDao;
import com.weldarex.pad.enreader.download.DownloadInfo;
import com.weldarex.pad.enreader.download.HandlerStateConverter;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.BookStateEntity;
import com.weldarex.pad.enreader.entity.ContentEntity;
import com.weldarex.pad.enreader.entity.ResourceFileEn;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;
import com.weldarex.pad.enreader.util.ActivityLauncher;
import com.weldarex.pad.enreader.util.Preferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zhl.common.utils.LogUtils;
import zhl.common.utils.Logger;

/**
 * 【书本更新轮询服务】
 */
public class BookUpdateService extends Service{
	/**
	 * Polling period constant, 600; nothing in this class reads it.
	 */
	public static final int pollInterval = 600;
	
	/**
	 * Ids of downloaded books whose server book_version differs from the local one; null until
	 * resetState runs, then empty until checkBookVersions finds changes, and used as the IN filter
	 * in loadUserBookIds.
	 */
	private int[] updatedBookIds = null;
	/** 试读内容已下载完成的书本和已购买的书本 */
	private int[] finishedBookIds = new int[0];
	/**
	 * Changed book ids the current user has bought; together with finishedBookIds it decides which
	 * API calls queuePageJson and queueResourceDownloads make. resetState does not clear it;
	 * loadUserBookIds rewrites it.
	 */
	private int[] purchasedBookIds = new int[0];
	/**
	 * Set true only after queueResourceDownloads has saved its entries, and cleared by resetState,
	 * so it tells whether the current pass got that far.
	 */
	boolean resourcesQueued = false;
	/**
	 * Set to the service itself in onCreate and onBind and passed to DAOs that need a Context.
	 */
	private Context context;

	/**
	 * Sorted ids parsed from file names in the book-resource and media directories, built lazily
	 * by isResourceLocal; setting them to null forces a rescan.
	 */
	private long[] localResourceIds = null;
	private long[] localMediaIds = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		context = this;
		// Returning null means clients cannot bind; the service is only started.
		return null;
	}
	
	@Override
	public void onCreate() {
		context = this;
		// Registers a converter so HttpHandler.State values, such as the WAITING state set on each
		// DownloadInfo below, can be stored by the database layer.
		ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HandlerStateConverter());
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		LogUtils.log("hd_service", "------BookUpdateService 轮询服务启动------");
		super.onStart(intent, startId);
		// Each onStart spawns a separate thread running BookUpdateTask with this instance, keeping
		// the network and database work off the main thread.
		Thread thread = new Thread(new BookUpdateTask(this));
		thread.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.log("hd_service", "------BookUpdateService 轮询服务结束------");
	}
	
	/**
	 * 在每次检查时，首先重置数据
	 */
	final void resetState() {
		// Clears the per-pass fields but leaves finishedBookIds and purchasedBookIds, which
		// loadUserBookIds rewrites; the null caches make the next isResourceLocal call rescan the
		// directories.
		updatedBookIds = new int[0];
		resourcesQueued = false;
		localResourceIds = null;
		localMediaIds = null;
	}
	
	/**
	 * 检查书本的最新版本
	 */
	final void checkBookVersions() throws UpdateException {
		// Only books recorded as downloaded are checked, and an empty list ends the pass with no
		// server call. For each server book, the inner loop finds the local book with the same id
		// and records it when book_version differs in either direction; for example, local version
		// 2 and server version 3 for book 4 adds 4. When nothing differs, the subject, page and
		// resource steps do not run.
		List<Integer> bookIdList = new ArrayList<Integer>();
		List<BookEntity> serverBookEntities = new ArrayList<BookEntity>();
		try {
			int[] downloadedBookIds = BookStateDao.getInstance(this).getDownloadedBookIds();
			if (downloadedBookIds.length != 0) {
				ApiRequest<List<BookEntity>> request = BookApi.getBookVersions(this, downloadedBookIds);
				List<BookEntity> serverBooks = request.getData();
				List<BookEntity> localBooks = BookDao.getInstance(this).findByIds(downloadedBookIds);
				if (serverBooks != null) {
					for (BookEntity serverBook : serverBooks) {
						if (localBooks == null || localBooks.size() == 0) {
							continue;
						}
						for (BookEntity localBook : localBooks) {
							if (serverBook.id == localBook.id) {
								if (serverBook.book_version != localBook.book_version) {
									bookIdList.add(serverBook.id);
									serverBookEntities.add(serverBook);
								}
								// Ids are treated as unique, so the search stops at the first
								// match.
								break;
							}
						}
					}
				}
				if (bookIdList.size() > 0) {
					updatedBookIds = toIntArray(bookIdList);
					// The full server entities of the changed books, not just their ids, are
					// cached under BOOK_LIST before the later steps run.
					CacheDao.getInstance(context).saveCache(ApkDownloadType.BOOK_LIST, serverBookEntities);
					updateSubjects();
				}
			}
		} catch (HttpException e) {
			// Both failure kinds are rethrown as UpdateException naming the failed source, so
			// callers handle one checked type.
			throw new UpdateException("本次轮询失败-->失败原因：从【服务器】获取书本最新版本失败");
		} catch (DbException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【数据库】中获取书本列表失败");
		}
	}
	
	/**更新科目列表*/
	private void updateSubjects() throws UpdateException {
		// Subjects are replaced wholesale with deleteAll then saveOrUpdateAll, and only when the
		// server returned a list, so a null response keeps the old subjects.
		try {
			ApiRequest<List<SubjectEntity>> request = BookApi.getSubjects(this);
			List<SubjectEntity> serverSubjects = request.getData();
			if (serverSubjects != null) {//删除本地数据，存储最新数据
				SubjectDao subjectDao = SubjectDao.getInstance(this);
				subjectDao.deleteAll();
				subjectDao.saveOrUpdateAll(serverSubjects);
			}
		} catch (HttpException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【服务器】获取最新学科列表失败");
		} catch (DbException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【数据库】中获取书本列表失败");
		} finally {
			// The finally block runs loadUserBookIds even when the subject fetch or save threw,
			// and converts its ResponseBean into an UpdateException.
			try {
				loadUserBookIds();
			} catch (ResponseBean e) {
				e.printStackTrace();
				throw new UpdateException("本次轮询失败-->失败原因：从【服务器】获取书本资源数据失败");
			}
		}
	}
	
	/**
	 * 为有权限查看的书本获取书页信息和书本目录信息
	 */
	private void loadUserBookIds() throws UpdateException, ResponseBean {
		// Splits updatedBookIds into books whose preview download finished (isShiDuDownFinish = 1)
		// and, for a logged-in user, books in that user's purchase records. A null query result
		// leaves the previous array in place, and a logged-out user always gets an empty purchased
		// set. The content steps run only if either set is non-empty.
		try {
			Selector selectorStates = Selector.from(BookStateEntity.class)
					.where("isShiDuDownFinish", "=", 1)
					.and("bookId", "in", updatedBookIds);
			List<BookStateEntity> bookStates = BookStateDao.getInstance(this).findAll(selectorStates);
			if (bookStates != null) {
				finishedBookIds = new int[bookStates.size()];
				for (int i = 0; i < bookStates.size(); i++) {
					finishedBookIds[i] = bookStates.get(i).bookId;
				}
			}
			if (OwnApplication.isLoggedIn()) {
				Selector selectorBuys = Selector
						.from(BookBuyEntity.class)
						.where("user_id", "=", OwnApplication.getCurrentUserId())
						.and("book_id", "in", updatedBookIds);
				List<BookBuyEntity> buys = BookBuyDao.getInstance(this).findAll(selectorBuys);
				if (buys != null) {
					purchasedBookIds = new int[buys.size()];
					for (int i = 0; i < buys.size(); i++) {
						purchasedBookIds[i] = buys.get(i).getBook_id();
					}
				}
			} else {
				purchasedBookIds = new int[0];
			}
			if (finishedBookIds.length > 0 || purchasedBookIds.length > 0) {
				// Overlap is removed first, so a book that is both previewed and bought is fetched
				// once, through the purchased endpoints.
				removeCommonIds();
				queuePageJson();
			}
		} catch (DbException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【数据库】中获取【购买列表】失败");
		}
	}

	/**
	 * 从服务器加载缓存页面json数据和书籍目录
	 */
	private void queuePageJson() throws UpdateException, ResponseBean {
		// Finished books use the preview page endpoint and purchased books the full page endpoint,
		// while catalogs come from the same call for both. Null responses are skipped, all books
		// are merged into one list per kind and cached under PAGE_JSON and CONTENT_JSON, and
		// queueResourceDownloads is called only after both saves succeed.
		try {
			List<BookPageEntity> bookPageList = new ArrayList<BookPageEntity>();
			List<ContentEntity> bookContentList = new ArrayList<ContentEntity>();
			for (int bookId : finishedBookIds) {
				ApiRequest<List<BookPageEntity>> request = BookApi.getPreviewPageInfo(this, bookId);
				List<BookPageEntity> pages = request.getData();
				if (pages != null) {
					bookPageList.addAll(pages);
				}
			}
			for (int bookId : purchasedBookIds) {
				ApiRequest<List<BookPageEntity>> request = BookApi.getPageInfo(this, bookId);
				List<BookPageEntity> pages = request.getData();
				if (pages != null) {
					bookPageList.addAll(pages);
				}
			}

			for (int bookId : finishedBookIds) {
				ApiRequest<List<ContentEntity>> request = BookApi.getBookCatalog(this, bookId);
				List<ContentEntity> contents = request.getData();
				if (contents != null) {
					bookContentList.addAll(contents);
				}
			}
			for (int bookId : purchasedBookIds) {
				ApiRequest<List<ContentEntity>> request = BookApi.getBookCatalog(this, bookId);
				List<ContentEntity> contents = request.getData();
				if (contents != null) {
					bookContentList.addAll(contents);
				}
			}
			// 缓存页面json和目录数据
			CacheDao.getInstance(this).saveCache(ApkDownloadType.PAGE_JSON, bookPageList);
			CacheDao.getInstance(this).saveCache(ApkDownloadType.CONTENT_JSON, bookContentList);
			queueResourceDownloads();
		} catch (HttpException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【服务器】获取书【页面json】数据失败");
		} catch (DbException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【数据库】中缓存【页面json】数据失败");
		}
	}

	/**
	 * 从服务器加载书本下载资源数据
	 */
	private void queueResourceDownloads() throws UpdateException, ResponseBean {
		// Builds one DownloadInfo per resource file not found on disk, with state WAITING, the
		// resource id as both id and file name, and a save path chosen by type. Preview books use
		// the probation download list and purchased books the full one. Entries are saved together
		// at the end, so a failure part-way queues nothing.
		try {
			List<DownloadInfo> resFiles = new ArrayList<DownloadInfo>();
			for (int bookId : finishedBookIds) {
				ApiRequest<List<ResourceFileEn>> request = BookApi.getProbationDownloadInfo(this, bookId);
				List<ResourceFileEn> resources = request.getData();

				if (resources != null) {
					for (int i = 0; i < resources.size(); i++) {
						ResourceFileEn resourceFile = resources.get(i);
						boolean isResourceLocal = isResourceLocal(resourceFile);
						if (!isResourceLocal) {
							DownloadInfo info = new DownloadInfo();
							info.setState(HttpHandler.State.WAITING);
							info.setId(resourceFile.id);
							info.setDownloadUrl(resourceFile.url);
							info.setFileName(resourceFile.id + "");
							info.setFileSavePath(this.getResourcePath(
									resourceFile.type, resourceFile.id));
							info.setFileLength(resourceFile.size);
							resFiles.add(info);
						}
					}
					// Clearing the caches after each preview book's list makes isResourceLocal
					// rescan the directories for the next book; the purchased loop keeps whatever
					// cache it finds.
					localResourceIds = null;
					localMediaIds = null;
				}
			}
			for (int bookId : purchasedBookIds) {
				ApiRequest<List<ResourceFileEn>> request = BookApi.getDownloadInfo(this, bookId);
				List<ResourceFileEn> resources = request.getData();

				if (resources != null) {
					for (int i = 0; i < resources.size(); i++) {
						ResourceFileEn resourceFile = resources.get(i);
						boolean isResourceLocal = isResourceLocal(resourceFile);
						if (!isResourceLocal) {
							DownloadInfo info = new DownloadInfo();
							info.setState(HttpHandler.State.WAITING);
							info.setId(resourceFile.id);
							info.setDownloadUrl(resourceFile.url);
							info.setFileName(resourceFile.id + "");
							info.setFileSavePath(this.getResourcePath(
									resourceFile.type, resourceFile.id));
							info.setFileLength(resourceFile.size);
							resFiles.add(info);
						}
					}
				}
			}
			DownloadDao.getInstance(context).saveOrUpdateAll(resFiles);
			resourcesQueued = true;
		} catch (HttpException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【服务器】获取书【页面资源】数据失败");
		} catch (DbException e) {
			throw new UpdateException("本次轮询失败-->失败原因：从【数据库】中缓存页面资源【待下载列表】失败");
		}
	}

	/**
	 * 弹出书本新资源更新提示框，并启动书本更新服务
	 */
	public static AlertDialog showUpdateDialog(final android.support.v4.app.FragmentActivity activity) {
		
		// When the KEY_RES_UPDATE_NEXT_TIME preference is true, no dialog is shown and null is
		// returned; otherwise the non-cancelable dialog is shown and returned.
		AlertDialog dialog = null;
		boolean isApkUpdateBacking = Preferences.getBoolean(activity, "KEY_RES_UPDATE_NEXT_TIME", false);
		if (!isApkUpdateBacking) {
			// 提示发现书本新资源
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("发现书本新资源，是否立即更新？")
					.setNegativeButton("下次提示更新", new NextTimeListener(activity))
					.setNeutralButton("立即更新",new UpdateConfirmListener(activity));
			dialog = builder.create();
			dialog.setCancelable(false);//设置为点击按钮关闭对话框
			dialog.setCanceledOnTouchOutside(false);// 设置为不可点击其它区域关闭对话框
			dialog.show();
		}
		// 无论是否弹出提示，都启动书本更新服务
		ActivityLauncher.launch(activity, BookUpdateService.class);
		return dialog;
	}

	/**
	 * Unboxes the list in order; a null list gives an empty array rather than null, so callers can
	 * loop without a null check.
	 */
	private int[] toIntArray(List<Integer> integers) {
		int[] array;
		if (integers != null) {
			array = new int[integers.size()];
			for (int i = 0; i < integers.size(); i++) {
				array[i] = integers.get(i);
			}
		} else {
			array = new int[0];
		}
		return array;
	}

	/**
	 * 同一预览分为已购和试读两组，如果有同时存在的情况，以已购为主 移除其中重复的部分
	 */
	private void removeCommonIds() {
		// Removes from finishedBookIds every id also in purchasedBookIds and leaves the purchased
		// list intact. Index i advances only when nothing was removed, because remove(i) shifts
		// the next element into slot i. Example: finished {3, 5, 7} and purchased {5} give
		// finished {3, 7} and purchased {5}. With either array empty, nothing changes.
		if (finishedBookIds.length > 0 && purchasedBookIds.length > 0) {
			List<Integer> finishedIdList = new ArrayList<Integer>();
			List<Integer> purchasedIdList = new ArrayList<Integer>();
			for (int finishedId : finishedBookIds) {
				finishedIdList.add(finishedId);
			}
			for (int pid : purchasedBookIds) {
				purchasedIdList.add(pid);
			}
			boolean isRemove = false;
			for (int i = 0; i < finishedIdList.size();) {
				for (int j = 0; j < purchasedIdList.size();) {
					if (finishedIdList.get(i).intValue() == purchasedIdList.get(j).intValue()) {
						// i is an int, so this removes by index, not by Integer value.
						finishedIdList.remove(i);
						isRemove = true;
						break;
					}
					j++;
				}
				if (!isRemove) {
					i++;
				} else {
					isRemove = false;
				}
			}
			finishedBookIds = toIntArray(finishedIdList);
			purchasedBookIds = toIntArray(purchasedIdList);
		}
	}

	/**
	 * 判断资源文件和媒体文件是否本地存在
	 * @return 存在（指定类型的资源文件或媒体文件）返回true，否则false
	 */
	private boolean isResourceLocal(ResourceFileEn resFile) {
		// The first call, or the first after the caches are nulled, lists the parent directories
		// of the type-1 and type-2 paths built for id 0. It parses their file names into ids and
		// sorts them so binarySearch can be used. A type other than 1 or 2 is always reported as
		// not local. Example: with media files named 12 and 40, a type-2 resource with id 40 is
		// local and id 13 is not.
		boolean isLocal = false;
		if (localResourceIds == null || localMediaIds == null) {
			String res_path = getResourcePath(1, 0L);
			String media_path = getResourcePath(2, 0);
			String parent_res_path = new File(res_path).getParent();
			String parent_media_path = new File(media_path).getParent();
			File[] res_files = new File(parent_res_path).listFiles();
			File[] media_files = new File(parent_media_path).listFiles();
			localResourceIds = new long[res_files.length];
			localMediaIds = new long[media_files.length];
			loadLocalIds(res_files, media_files);
			Arrays.sort(localResourceIds);
			Arrays.sort(localMediaIds);
		}
		// 判断资源文件和媒体文件是否本地存在
		if (resFile.type == 1) {//资源文件
			if (Arrays.binarySearch(localResourceIds, resFile.id) < 0) {
				isLocal = false;
			} else {
				isLocal = true;
			}
		} else if (resFile.type == 2) {//媒体文件
			if (Arrays.binarySearch(localMediaIds, resFile.id) < 0) {
				isLocal = false;
			} else {
				isLocal = true;
			}
		}
		return isLocal;
	}

	/**
	 * Fills the caller-allocated arrays index by index, so each must be at least as long as its
	 * file array; a non-numeric file name is stored as 0, keeping array length equal to file
	 * count.
	 */
	private void loadLocalIds(File[] res_files, File[] media_files) {
		for (int i = 0; i < res_files.length; i++) {
			String id = res_files[i].getName();
			try {
				localResourceIds[i] = Long.parseLong(id);
			} catch (Exception e) {
				localResourceIds[i] = 0L;
			}
		}
		for (int i = 0; i < media_files.length; i++) {
			String id = media_files[i].getName();
			try {
				localMediaIds[i] = Long.parseLong(id);
			} catch (Exception e) {
				localMediaIds[i] = 0L;
			}
		}
	}
	
	/**
	 * @param resourceType apk:-1, book resource:1, media resource:2
	 */
	public static String getResourcePath(int resourceType, long resourceId) {
		// Any type other than -1, 1 or 2 falls back to the book file path; type -1 ignores
		// resourceId and gives the fixed apk path that ApkInstallClickListener also uses.
		if (resourceType == -1) {
			return Logger.getRootPath() + "/xxfz/apk/xxfz_hd.apk";
		} else if (resourceType == 1) {
			return AppConfig.getBookFilePath(resourceId);
		} else if (resourceType == 2) {
			return AppConfig.getResourceFilePath(resourceId);
		} else {
			return AppConfig.getBookFilePath(resourceId);
		}
	}
}
