/*
 * Download event pairing one of five Type values, covering service start and finish, dialog finish
 * and APK cases, with an untyped data payload.
 */
package com.weldarex.pad.enreader.event;

/**图书，APK下载下载事件*/
public class DownloadEvent
{
	public static enum Type
	{
		DOWNLOAD_SERVICE_BEGIN_DOWNLOAD,
		DOWNLOAD_SERVICE_DOWNLOAD_FINISH,
		DOWNLOAD_DIALOG_DOWN_FINISH,
		APK_HAS_NEW_VERSION,
		DOWNLOAD_DIALOG_DOWN_APK;
	}

	public Type	type;
	public Object	data;

	public DownloadEvent(Type type, Object data)
	{
		this.type = type;
		this.data = data;
	}
}
