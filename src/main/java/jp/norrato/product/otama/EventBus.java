package jp.norrato.product.otama;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 登録されたリスナーへアプリ内イベントを通知する.
 * リスナーは弱参照で持つので、破棄された画面は自動的に外れる.
 */
public final class EventBus {

	private static final List<WeakReference<EventListener>> listeners = new ArrayList<WeakReference<EventListener>>();

	private EventBus() {
	}

	public static synchronized void register(final EventListener listener) {
		for (final WeakReference<EventListener> ref : listeners) {
			if (ref.get() == listener) {
				return;
			}
		}
		listeners.add(new WeakReference<EventListener>(listener));
	}

	public static synchronized void unregister(final EventListener listener) {
		for (final Iterator<WeakReference<EventListener>> it = listeners.iterator(); it.hasNext();) {
			final EventListener registered = it.next().get();
			if (registered == null || registered == listener) {
				it.remove();
			}
		}
	}

	/**
	 * 引数なしの通知. リスナーには引数としてnullを渡す (TimelineViewなどは params == null で見分ける).
	 */
	public static void post(final AppEvent event) {
		postWithArgs(event, (Object[]) null);
	}

	/**
	 * 登録順に各リスナーへ通知する. 通知中の登録・解除は次の通知から効く.
	 */
	public static void postWithArgs(final AppEvent event, final Object... args) {
		final List<EventListener> targets = new ArrayList<EventListener>();
		synchronized (EventBus.class) {
			for (final Iterator<WeakReference<EventListener>> it = listeners.iterator(); it.hasNext();) {
				final EventListener listener = it.next().get();
				if (listener == null) {
					it.remove();
				} else {
					targets.add(listener);
				}
			}
		}
		for (final EventListener listener : targets) {
			listener.onEvent(event, args);
		}
	}
}
