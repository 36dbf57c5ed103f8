/*
 * Callbacks that RootView sends as its slide menu starts a drag, starts animating open or closed,
 * and settles open or closed.
 */
package utils;

public interface OnRootViewMenuListener {

    void onMenuStartMoving();

    void onMenuOpened();

    void onMenuClosed();

    
    void onMenuStrartOpening();

    void onMenuStrartClosing();

    /**
     * No-op implementation, so a listener can override only the callbacks it needs.
     */
    public static class LazyRootViewMenuListener implements OnRootViewMenuListener {

        @Override
        public void onMenuStartMoving() {

        }

        @Override
        public void onMenuOpened() {

        }

        @Override
        public void onMenuClosed() {

        }

        @Override
        public void onMenuStrartOpening() {

        }

        @Override
        public void onMenuStrartClosing() {        	
        }
    }
}
