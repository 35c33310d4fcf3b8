public class Settings {

    // size of display
    public int screenWidth;
    public int screenHeight;
    
    /**
     * Copies the canvas size once, so later size changes are not tracked.
     */
    public void systemSetup() {
        // set up screen height and width
        screenWidth = RootListener.getInstance().getCanvas().getWidth();
        screenHeight = RootListener.getInstance().getCanvas().getHeight();
    }
}
