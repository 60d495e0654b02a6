/*
 * Builds requests for book-related server operations. Each static method fills a HashMap with an
 * "op" name and its arguments, then picks a Gson TypeToken subclass that describes the expected
 * list. It wraps that type in an ApiRequest, calls requestByServer, and returns the request to the
 * caller. No state is kept between calls. The methods differ only in the op name, the arguments
 * sent and the element type of the result. getDownloadInfo runs ApkApi.checkLogin first, and
 * getBooksBySubject and searchBooks send PAGE_SIZE for paging.
 */
package com.weldarex.pad.enreader.api;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import zhl.common.utils.DeviceIdentifier;
import com.weldarex.pad.enreader.entity.BookBuyEntity;
import com.weldarex.pad.enreader.entity.BookEntity;
import com.weldarex.pad.enreader.entity.BookPageEntity;
import com.weldarex.pad.enreader.entity.ContentEntity;
import com.weldarex.pad.enreader.entity.ResourceFileEn;
import com.weldarex.pad.enreader.entity.SubjectEntity;
import com.weldarex.pad.enreader.network.ApiRequest;
import com.weldarex.pad.enreader.network.ResponseBean;

import java.util.HashMap;
import java.util.List;

/**
 * 书籍API
 */
public class BookApi {

    // 分页参数 每页条数
    public static final int PAGE_SIZE = 50;

    /**
     * 获取教材版本列表
     */
    public static ApiRequest<List<BookEntity>> getBookVersions(Context context, int[] params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The int array goes into the map as it is, so all book ids travel under one key; how the
        // array is encoded is left to ApiRequest.
        query.put("book_ids", params);
        query.put("op", "book.getbookversionpad");
        // 定义结果类型
        BookListType type = new BookListType();
        // The TypeToken subclass keeps the generic type List<BookEntity> at run time, which a
        // plain List.class could not, so the response can be read as a list of books.
        ApiRequest<List<BookEntity>> request = new ApiRequest<List<BookEntity>>(type);
        // requestByServer is called before returning, so every method here hands back a request
        // already issued with its query; the same three steps close each method below.
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 根据学科获取教材列表
     */
    public static ApiRequest<List<BookEntity>> getBooksBySubject(Context context, int[] params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // press_id is fixed at 1 here and in searchBooks, so callers cannot choose it.
        query.put("press_id", 1);
        // params must hold at least two values: index 0 is the subject id and index 1 the page
        // number. A shorter array throws ArrayIndexOutOfBoundsException here or on the next line.
        query.put("subject_id", params[0]);
        query.put("page_no", params[1]);
        // Every page request asks for PAGE_SIZE (50) items, so a caller paging through results
        // changes only params[1].
        query.put("page_size", PAGE_SIZE);
        query.put("op", "book.getbooksbysubjectpad");
        // 定义结果类型
        SubjectBookListType type = new SubjectBookListType();
        ApiRequest<List<BookEntity>> request = new ApiRequest<List<BookEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取封面
     */
    public static ApiRequest<List<ResourceFileEn>> getBookCovers(Context context, int[] params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("op", "download.getbookscoverinfo");
        // Cover info uses the same book_ids array form as getBookVersions but is read as
        // ResourceFileEn records instead of books.
        query.put("book_ids", params);
        // 定义结果类型
        BookCoverListType type = new BookCoverListType();
        ApiRequest<List<ResourceFileEn>> request = new ApiRequest<List<ResourceFileEn>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取页面信息（type 为 2）
     */
    public static ApiRequest<List<BookPageEntity>> getPageInfo(Context context, int param)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("op", "download.getpageinfo");
        query.put("book_id", param);
        // type 2 is the only difference from getPreviewPageInfo, which sends the same op and
        // book_id with type 1.
        query.put("type", 2);
        // 定义结果类型
        PageInfoListType type = new PageInfoListType();
        ApiRequest<List<BookPageEntity>> request = new ApiRequest<List<BookPageEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取下载信息
     */
    public static ApiRequest<List<ResourceFileEn>> getDownloadInfo(Context context, int param)
            throws HttpException, ResponseBean {
        // check
        ApkApi.checkLogin(context);
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The login check above runs before the query is built, so if it throws ResponseBean no
        // request is made.
        query.put("op", "download.getbookdownloadinfo");
        query.put("book_id", param);
        // 定义结果类型
        DownloadInfoListType type = new DownloadInfoListType();
        ApiRequest<List<ResourceFileEn>> request = new ApiRequest<List<ResourceFileEn>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取页面信息（type 为 1）
     */
    public static ApiRequest<List<BookPageEntity>> getPreviewPageInfo(Context context, int param)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("op", "download.getpageinfo");
        query.put("book_id", param);
        query.put("type", 1);
        // 定义结果类型
        PreviewPageListType type = new PreviewPageListType();
        // PreviewPageListType and PageInfoListType describe the same List<BookPageEntity> type, so
        // both page calls parse their results alike.
        ApiRequest<List<BookPageEntity>> request = new ApiRequest<List<BookPageEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取试读下载信息
     */
    public static ApiRequest<List<ResourceFileEn>> getProbationDownloadInfo(Context context,
            int param) throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("op", "download.getprobationdownloadinfo");
        query.put("book_id", param);
        // Unlike the other download calls, the trial download also sends a device id, taken from a
        // DeviceIdentifier built from the context on each call.
        query.put("device_id", new DeviceIdentifier(context).getDeviceId());
        // 定义结果类型
        ProbationDownloadListType type = new ProbationDownloadListType();
        ApiRequest<List<ResourceFileEn>> request = new ApiRequest<List<ResourceFileEn>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取购书列表
     */
    public static ApiRequest<List<BookBuyEntity>> getBuyList(Context context, long param)
            throws HttpException, ResponseBean {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("op", "book.getbuylistpad");
        // 定义结果类型
        BuyListType type = new BuyListType();
        ApiRequest<List<BookBuyEntity>> request = new ApiRequest<List<BookBuyEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取学科列表
     */
    public static ApiRequest<List<SubjectEntity>> getSubjects(Context context) throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // Subjects need no argument beyond the op name, so the method takes only the context.
        query.put("op", "book.getsubjects");
        // 定义结果类型
        SubjectListType type = new SubjectListType();
        ApiRequest<List<SubjectEntity>> request = new ApiRequest<List<SubjectEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取推荐教材
     */
    public static ApiRequest<List<BookEntity>> getRecommendBooks(Context context, int param)
            throws HttpException, ResponseBean {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("book_id", param);
        query.put("op", "book.getrecommendbook");
        // 定义结果类型
        RecommendBookListType type = new RecommendBookListType();
        ApiRequest<List<BookEntity>> request = new ApiRequest<List<BookEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 获取教材目录
     */
    public static ApiRequest<List<ContentEntity>> getBookCatalog(Context context, int param)
            throws HttpException, ResponseBean {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        // The catalog is requested for one book id at a time and read as ContentEntity items.
        query.put("book_id", param);
        query.put("op", "book.getbookcatalog");
        // 定义结果类型
        BookCatalogType type = new BookCatalogType();
        ApiRequest<List<ContentEntity>> request = new ApiRequest<List<ContentEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

    /**
     * 书籍搜索
     */
    public static ApiRequest<List<BookEntity>> searchBooks(Context context, String[] params)
            throws HttpException {
        // 参数
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("press_id", 1);
        query.put("key_word", params[0]);
        // params[0] is the keyword and params[1] the page number as text. Integer.parseInt turns
        // "2" into 2 but throws NumberFormatException for text such as "abc", before any request
        // is built.
        query.put("page_no", Integer.parseInt(params[1]));
        query.put("page_size", PAGE_SIZE);
        query.put("op", "book.getbookbykeywordpad");
        // 定义结果类型
        SearchBookListType type = new SearchBookListType();
        ApiRequest<List<BookEntity>> request = new ApiRequest<List<BookEntity>>(type);
        request.requestByServer(context, query);
        return request;
    }

}
