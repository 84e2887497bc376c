package daldalio.screenreader.genericreader;

class WindowsReaderClosure4 extends Thread {
    final WindowsReader owner;        

    WindowsReaderClosure4(WindowsReader owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        WindowsReader.inx.unload();
    }
}
