/*
 * Captures microphone audio as numbered AMR-NB segment files in one directory and stitches them
 * into a single file. startRecording lists a new segment and opens a fresh MediaRecorder on it,
 * and pauseRecording stops and releases that recorder. saveRecording finalizes any live segment,
 * concatenates the segments, deletes them and sets outputFile, while deleteRecording discards them
 * instead. RecorderErrorListener shares the recorder field and resets it on errors.
 */
package com.weldarex.pad.enreader.activity.center;

import android.content.Context;
import android.media.MediaRecorder;

import zhl.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records audio in segments. Each start opens a new AMR file and each pause closes it.
 * saveRecording joins all segments into one file named by timestamp.
 */
public class AudioRecorder {
	/**
	 * Segment files in the order they were started; saveRecording copies them in this order, so
	 * only the first keeps its header.
	 */
	private List<File> segments = new ArrayList<File>();
	private int segmentIndex = 1;
	/**
	 * Null whenever no segment is being captured, which lets pause, save and delete skip stop().
	 */
	public MediaRecorder recorder;
	public int elapsedSeconds = 0;
	public RecorderState state = RecorderState.STOPPED;
	public File outputFile = null;
	public Context context;
	/**
	 * File names are appended straight onto this prefix, so a path passed to the second
	 * constructor needs its trailing separator.
	 */
	private String filePath;

	public AudioRecorder(Context context) {
		this.context = context;
		filePath = Logger.getSdCardPath() + "/xxfz/record/";
	}

	public AudioRecorder(Context context, String filePath) {
		this.context = context;
		this.filePath = filePath;
		System.out.println("mFilepath:" + filePath);
	}

	public enum RecorderState {
		STOPPED, RECORDING, PAUSED
	}

	public String getFileName() {
		if (outputFile != null) {
			return outputFile.getName();
		} else {
			return "";
		}
	}

	public void startRecording() {
		state = RecorderState.RECORDING;
		// With timestamp T, the first start writes filePath+T+"_1" and the next writes "_2", so
		// segments taken under one timestamp still get distinct names.
		String endPath = filePath + Logger.getTimestamp() + "_" + (segmentIndex);
		System.out.println("endPath:" + endPath);
		File segment = new File(endPath);
		segments.add(segment);
		segmentIndex++;
		File dir = new File(filePath);
		if (dir.exists() || dir.mkdirs()) {
			boolean created;
			try {
				created = segment.createNewFile();
				// An existing file makes createNewFile return false, and the method then returns
				// before any recorder starts, with the segment already listed.
				if (!created) {
					System.out.println("文件创建失败");
					return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// MediaRecorder requires the audio source before the output format, and the format before
		// the encoder and prepare().
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setOutputFile(segment.getAbsolutePath());
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setOnErrorListener(new RecorderErrorListener(this));
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		} 
	}

	public void pauseRecording() {
		state = RecorderState.PAUSED;
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	public void saveRecording() {
		state = RecorderState.STOPPED;
		FileOutputStream fos = null;
		elapsedSeconds = 0;
		// Stopping first finalizes the last segment so its bytes are on disk before the merge
		// reads it.
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		String endPath = filePath + Logger.getTimestamp();
		File file = new File(endPath);
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		try {
			fos = new FileOutputStream(file);
		} catch (IOException e1) {

			e1.printStackTrace();
		}
		try {

			for (int i = 0; i < segments.size(); i++) {
				File segment = segments.get(i);
				FileInputStream fis;
				try {
					fis = new FileInputStream(segment);
					byte[] fileBuffer = new byte[fis.available()];
					int fileLen = fileBuffer.length;
					// segments after the first are appended without their 6-byte AMR header ("#!AMR\n")
					if (fileLen == 0 || (i != 0 && fileLen < 6)) {
						// a segment too short to carry audio adds nothing
					} else if (i == 0) {
						while (-1 != fis.read(fileBuffer)) {
							fos.write(fileBuffer, 0, fileLen);
						}
					} else {
						while (-1 != fis.read(fileBuffer)) {
							// For example, a later segment of 106 bytes contributes 100 bytes.
							fos.write(fileBuffer, 6, fileLen - 6);
						}
					}
					fos.flush();
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}
		for (File segment : segments) {
			segment.delete();
		}
		segments.clear();
		segmentIndex = 1;
		outputFile = file;
	}

	public void deleteRecording() {
		elapsedSeconds = 0;
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
		// The recorder is already null here, so pauseRecording only sets PAUSED, which the last
		// line overrides with STOPPED.
		pauseRecording();
		for (File segment : segments) {
			segment.delete();
		}
		segments.clear();
		Logger.showToast(context, "删除成功！");
		state = RecorderState.STOPPED;
	}

}
