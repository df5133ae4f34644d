package com.prilelin.nie.server;

import com.obvivio.config.impl.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps registered objects in a parent/child tree and runs a background thread that destroys
 * objects left idle longer than the cursor timeout.
 */
public final class Terminator {
	/**
	 * Every registered object maps to the list of its direct children. The list may be empty, but
	 * it is never null while the object is registered.
	 */
	private final Map/*<IDestroyable,List>*/ objects = new HashMap/*<IDestroyable,List>*/();
	public interface IObserver {
		void destroyed(IDestroyable obj);
	}
	public interface IDestroyable {
		/**
		 * This method will be called when the Terminator decides to destroy this object.  
		 * This object is responsible for destroying its memorbers and all active resources.
		 */
		void destroy();
		
		/**
		 * @return The last time that this method was touched in milliseconds
		 *         since the epoch.  If the object's resource stays in use
		 *         for a long time, this method should return System.currentTimeMillis
		 *         so that the object is not destroyed accidentally.
		 */
		long lastTouched();
		
		/**
		 * Register an observer of this IDestroyable.  Whenever the IDestroyable 
		 * is going to be terminated, all registered IObservers will receive notice
		 * of the fact, after the object is terminated
		 */
		void registerObserver(IObserver observer);
	}
	/**
	 * Each Terminator starts its own reaper thread, which loops for as long as it runs.
	 */
	public Terminator() {
		new Reaper().start();
	}
	/**
	 * The parent must already be registered. Adding the same object again replaces its child list
	 * with an empty one.
	 */
	public synchronized void add(IDestroyable obj, IDestroyable parent) {
		if (obj == null) throw new IllegalArgumentException();
		objects.put(obj,new ArrayList/*<IDestroyable>*/());
		if (parent != null) {
			List children = (List)objects.get(parent);
			if (children == null) throw new IllegalArgumentException("Parent is not a registered object!");
			children.add(obj);
		}
	}
	/**
	 * Children are destroyed depth first, before their parent. Unknown or already terminated
	 * objects are ignored. destroy() runs while this Terminator's lock is held.
	 */
	public synchronized void terminate(IDestroyable obj) {
		if (obj == null) throw new IllegalArgumentException();
		List children = (List)objects.get(obj);
		if (children == null) return; // we may be asked to terminate already terminated objects
		Iterator itr = children.iterator();
		while (itr.hasNext()) {
			IDestroyable child = (IDestroyable)itr.next();
			// The child is unlinked through this iterator before the recursive call. That call
			// scans every child list, and removing the child from this list there would break this
			// iteration.
			itr.remove();
			terminate(child);
		}
		objects.remove(obj);
		// No link back to the parent is kept, so every child list is scanned to unlink obj from
		// its parent.
		Iterator itr1 = this.objects.values().iterator();
		while (itr1.hasNext()) {
			Iterator itr2 = ((List)itr1.next()).iterator();
			while (itr2.hasNext()) {
				if (itr2.next() == obj) itr2.remove();
			}
		}
		obj.destroy();
	}
	public static abstract class AbstractDestroyable implements IDestroyable {
		protected long lastTouched = System.currentTimeMillis();
		protected int keepAlive = 0;
		protected List/*<IObserver>*/ observers = new ArrayList/*<IObserver>*/();
		/**
		 * Calls must be paired with methodExited(). While any call is open, lastTouched() reports
		 * the current time, so the object cannot expire.
		 */
		public synchronized void methodEntered() {
			keepAlive++;
		}
		public synchronized void methodExited() {
			keepAlive--;
			// The timestamp is taken on exit, so idle time counts from the end of the last call.
			lastTouched = System.currentTimeMillis();
		}
		public synchronized long lastTouched() {
			if (this.keepAlive > 0) return System.currentTimeMillis();
			return lastTouched;
		}
		public void registerObserver(IObserver observer) {
			observers.add(observer);
		}
		/**
		 * Observers are told after the subclass's own work only if an overriding destroy() calls
		 * this.
		 */
		public void destroy() {
			for (int i=0,n=observers.size(); i<n; i++) ((IObserver)observers.get(i)).destroyed(this);
		}
	}
	private class Reaper extends Thread {
		public void run() {
			while (true) {
				// An interrupt only shortens the one-second pause; the loop keeps going.
				try { Thread.sleep(1*1000); } catch (InterruptedException e) {}
				// The configured value is multiplied by 60000 into milliseconds, for example 5
				// gives 300000. It is re-read on every pass. The long literal keeps the product
				// from overflowing int.
				long timeout;
				try { timeout = ConfigHelper.getCursorTimeout()*60000L; } catch (RuntimeException e) { e.printStackTrace(); continue; }
				synchronized (Terminator.this) {
					long now = System.currentTimeMillis();
					// collect the objects that should be expired
					List toexpire = new ArrayList/*<IDestroyable>*/();
					Iterator itr = objects.entrySet().iterator();
					while (itr.hasNext()) {
						Map.Entry entry = (Map.Entry)itr.next();
						IDestroyable obj = (IDestroyable)entry.getKey();
						List children = (List)entry.getValue();
						// Only leaf objects expire. A parent becomes eligible on a later pass,
						// once its children are gone.
						if (now-obj.lastTouched() > timeout && children.size() == 0) toexpire.add(obj);
					}
					// expire them
					Iterator itr1 = toexpire.iterator();
					while (itr1.hasNext()) {
						IDestroyable obj = (IDestroyable)itr1.next();
						try { terminate(obj); } catch (RuntimeException e) { e.printStackTrace(); }
					}
				}
			}
		}
	}
}
