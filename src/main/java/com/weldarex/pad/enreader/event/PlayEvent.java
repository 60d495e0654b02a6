/*
 * Playback event carrying a state and a position. Both constructors store the position argument in
 * progress, and the two-argument constructor leaves duration at 0.
 */
package com.weldarex.pad.enreader.event;

/**播放，结束事件*/
public class PlayEvent{
	public PlayEvent(State state,int position){
		this.state=state;
		this.progress=position;
	}
	public PlayEvent(State state, int duration, int position){
		this.state=state;
		this.duration=duration;
		this.progress=position;
	}
	public static enum State{
		PLAYING,
		PLAYCOMPLETE
	}
	public State state;
	public int progress;
	public int duration;
}
