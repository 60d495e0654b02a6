/*
 * Load-state event; the constructor sets only state, so data stays null until assigned.
 */
package com.weldarex.pad.enreader.event;

/**加载状态事件*/
public class LoadStateEvent {
public static enum State{LOADING,PAUSE,SUCCESS,FAILURE}
public State state;
public Object data;
public LoadStateEvent(State state){
	this.state=state;
}
}
