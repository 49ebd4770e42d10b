/*
 * Singleton list of selected package names that notifies registered listeners when a name is
 * selected, unselected or removed by unselectAll. Each notification fires only when the list
 * actually changes, and select never stores a name twice.
 */
package com.elrerel.cleaner.app.ui.appmanager.model;

import android.content.Context;

import com.elrerel.cleaner.StringDecryptor;
import com.elrerel.cleaner.app.ui.appmanager.callback.AppSelectionListener;

import java.util.ArrayList;

/**
 * 选择
 * 
 * 
 */
public class SelectionManager {

	static {
		StringDecryptor.decrypt("");
	}

	private static SelectionManager instance;
	private ArrayList<String> selectedPackages;
	private ArrayList<AppSelectionListener> listeners;
	
	private SelectionManager(){
		listeners = new ArrayList<AppSelectionListener>();
		selectedPackages = new ArrayList<String>();
		
	}
	
	/**
	 * Created lazily on the first call; the context argument is not used.
	 */
	public static SelectionManager getInstance(Context context){
		if(instance == null){
			instance = new SelectionManager();
		}
		return instance;
	}
	
	public void addListener(AppSelectionListener listener){
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public void select(String packageName){
		// A name already present is ignored, and no listener is notified.
		if(!selectedPackages.contains(packageName)){
			selectedPackages.add(packageName);
			// A listener that adds or removes listeners from inside its callback makes this
			// for-each throw ConcurrentModificationException.
			for (AppSelectionListener appSelectionListener : listeners) {
				appSelectionListener.onSelected(packageName);
			}
		}
	}
	
	/**
	 * Returns the live list, not a copy, so edits made through it bypass the listeners.
	 */
	public ArrayList<String> getSelected(){
		return selectedPackages;
	}
	
	public boolean isSelected(String packageName){
		return this.selectedPackages.contains(packageName);
	}

	public void removeListener(AppSelectionListener selectionListener) {
		if(!listeners.remove(selectionListener)){
			listeners.remove(selectionListener);
		}
	}

	public void unselect(String packageName) {
		if(selectedPackages.contains(packageName)){
			selectedPackages.remove(packageName);
			for (AppSelectionListener appSelectionListener : listeners) {
				appSelectionListener.onUnselected(packageName);
			}
		}
	}
	
	public void unselectAll(String packageName) {
		// Removes only the given package, like unselect, but reports the change through
		// onUnselectAll.
		if(selectedPackages.contains(packageName)){
			selectedPackages.remove(packageName);
			for (AppSelectionListener appSelectionListener : listeners) {
				appSelectionListener.onUnselectAll(packageName);
			}
		}
	}
}
