/*
 * Tracks the latest storage status for the file system named by the lucene.event property and
 * gates writes on it. OnMessage receives broadcast events, ignores anything that is not a
 * FileStorageStatusEvent with a matching name, and copies matching events into one shared status
 * object. canWrite reads that object under the same monitor, so a status change is seen by the
 * next write check.
 */
package com.melrotra.dp.xsb.lucene.impl;

import com.melrotra.dp.xsb.commons.events.FileStorageStatusEvent;
import com.melrotra.dp.xsb.commons.events.FileStorageStatusEventImpl;
import com.melrotra.dp.xsb.commons.events.XSBEvent;
import com.melrotra.dp.xsb.commons.events.listener.FileStorageStatusEventListener;
import com.melrotra.dp.xsb.persistence.dao.XSBDiskSpaceConcernException;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

public class FileStorageListener implements FileStorageStatusEventListener {
	private static final Logger logger =LoggerFactory.getLogger(FileStorageListener.class);
	
	/**
	 * A single instance that setStatusEvent overwrites field by field; getStatusEvent hands out
	 * this same live object, not a copy.
	 */
	FileStorageStatusEventImpl statusEvent =  new FileStorageStatusEventImpl();
	
	@Value("${lucene.event}")
	private String eventName;
	
	public void OnMessage(final XSBEvent event) {
		if(event!=null&& event instanceof FileStorageStatusEvent){
			//If the event is not for Lucene file system, I will just drop this event
			FileStorageStatusEvent eventObj =(FileStorageStatusEvent)event;
			// Events for other file systems are dropped here, so only the configured name can
			// change the write gate.
			if(eventObj.getName().equals(eventName)){
				this.setStatusEvent(eventObj);
			}
			
		}
	}
	@Override
	public synchronized boolean canWrite() {
		// canWrite never returns false: it either returns true or logs the usage percentage and
		// throws XSBDiskSpaceConcernException.
		if(statusEvent.getStatus().equals(FileStorageStatusEvent.FileSystemStatus.ERROR)){
			XSBDiskSpaceConcernException x = new XSBDiskSpaceConcernException(MessageFormat.format(XSBDiskSpaceConcernException.DISK_ERROR_MESSAGE, statusEvent.getName()));
			logger.info(MessageFormat.format(XSBDiskSpaceConcernException.DISK_ERROR_MESSAGE, statusEvent.getName()) + ". "+ statusEvent.getPercentUsed()+"% disk space in use.");
			throw x;
		}else{
			return true;
		}
	}

	/**
	 * Copies values instead of storing the reference, keeping the holder's identity stable for
	 * callers of getStatusEvent; a null argument leaves the previous status untouched.
	 */
	public synchronized void setStatusEvent(FileStorageStatusEvent eventObj){
		if(eventObj!=null){
			statusEvent.setAvailableSize(eventObj.getAvailableSize());
			statusEvent.setName(eventObj.getName());
			statusEvent.setPercentUsed(eventObj.getPercentUsed());
			statusEvent.setStatus(eventObj.getStatus());
			statusEvent.setTotalSize(eventObj.getTotalSize());
			statusEvent.setUsedSize(eventObj.getUsedSize());
		}
	}
	
	public synchronized FileStorageStatusEvent getStatusEvent(){
		return statusEvent;
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	

}
