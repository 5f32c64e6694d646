/*
 * Loads bitmaps from the app's assets off the calling thread and returns them through callbacks,
 * with a soft-reference memory cache in front. load() answers live cache hits at once; otherwise
 * it queues a request and starts the worker. The worker drains the queue, reads each asset, caches
 * the bitmap and posts the callback through the Handler. The queue list is the lock shared by
 * load() and the worker, and it also guards the worker's running flag.
 */
package com.mivorio.dev43414.app212240;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLoader {
	private static final String TAG = ImageLoader.class.getName();

	protected static interface ImageCache {
		public Bitmap get(String url);

		public void put(String url, Bitmap bitmap);

		public boolean contains(String url);
	}

	public interface LoadCallback {
		public void onLoaded(BitmapDrawable result);
	}

	final class LoadRequest {
		public String url;
		public LoadCallback callback;
	}

	protected static final class MemoryCache implements ImageCache {
		private final HashMap<String, SoftReference<Bitmap>> map = new HashMap<String, SoftReference<Bitmap>>();

		@Override
		public final synchronized Bitmap get(String url) {
			// Dereferences the map entry directly, so call it only for a url that contains()
			// reports; a reference the collector has cleared yields null.
			return map.get(url).get();
		}

		@Override
		public final synchronized boolean contains(String url) {
			return map.containsKey(url);
		}

		@Override
		public final synchronized void put(String url, Bitmap bitmap) {
			map.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}

	private final ArrayList<LoadRequest> queue;
	/**
	 * Bound to the Looper of the thread that builds the loader, so create() must run on a thread
	 * with a Looper, and every callback runs on that thread.
	 */
	private final Handler handler = new Handler();
	private final LoadWorker worker = new LoadWorker();
	final ImageCache cache;
	private WeakReference<Context> contextRef = null;

	private ImageLoader(ImageCache imageCache, Context context) {
		cache = imageCache;
		queue = new ArrayList<ImageLoader.LoadRequest>();
		contextRef = new WeakReference<Context>(context);
	}

	public static ImageLoader create(Context context) {
		return new ImageLoader(new MemoryCache(), context);
	}

	private Thread thread = new Thread(worker);

	public final BitmapDrawable load(String url, LoadCallback callback) {
		// Returns a drawable synchronously only on a live cache hit, and then the callback is not
		// invoked; otherwise it returns null and the callback fires later.
		if (cache.contains(url)) {
			final Bitmap result = cache.get(url);
			if (result != null) {
				return new BitmapDrawable(result);
			}
		}

		// Dispatch a load on the worker thread.
		final LoadRequest r = new LoadRequest();
		r.url = url;
		r.callback = callback;
		synchronized (queue) {
			queue.add(r);
			// A Thread can be started only once, so a worker that has found the queue empty is
			// replaced by a new Thread over the same runnable.
			if (thread.getState() == Thread.State.NEW) {
				thread.start();
			} else if (!worker.running) {
				thread = new Thread(worker);
				thread.start();
			}
			worker.running = true;
		}
		return null;
	}

	final class LoadWorker implements Runnable {
		/** Guarded by the queue: false once the worker has found the queue empty. */
		private boolean running;

		private LoadWorker() {
		}

		private boolean hasRequests() {
			synchronized (queue) {
				running = queue.size() > 0;
				return running;
			}
		}

		@Override
		public final void run() {
			synchronized (this) {
				// When the queue is empty, running turns false inside the same queue lock that
				// load() holds while adding. So a concurrent load() either has its request taken
				// by this loop or starts a new thread.
				while (hasRequests()) {
					final LoadRequest request;
					synchronized (queue) {
						request = queue.remove(0);
					}
					// First check to see if we already have it:
					if (cache.contains(request.url)
							&& cache.get(request.url) != null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (request.callback != null) {
									Bitmap bitmap = cache.get(request.url);
									if (bitmap != null) {
										request.callback
												.onLoaded(new BitmapDrawable(
														bitmap));
									} else {
										// The bitmap may have been reclaimed between the check and
										// this post, so the request is queued again.
										load(request.url, request.callback);
									}
								}
							}
						});
						continue;
					}

					Context c = null;
					if (contextRef != null) {
						c = contextRef.get();
					}
					if (c != null) {
						try {
							// The url is used as a path inside the assets folder; an IOException
							// leaves that request with no callback at all.
							InputStream in = c.getResources().getAssets()
									.open(request.url);

							final BitmapDrawable bd = new BitmapDrawable(
									c.getResources(), in);
							in.close();

							cache.put(request.url, bd.getBitmap());

							handler.post(new Runnable() {

								@Override
								public void run() {
									if (request.callback != null) {
										request.callback.onLoaded(bd);
									}
								}
							});
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}
}
