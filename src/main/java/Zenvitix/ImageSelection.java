/*
 * Wraps one Image as a clipboard Transferable that offers only the image flavour. getTransferData
 * returns the same Image object it was built with and refuses any other flavour.
 */
package Zenvitix;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Hands an image to the clipboard as DataFlavor.imageFlavor.
 */
public class ImageSelection implements Transferable
{
    private Image image;

    public ImageSelection(Image image)
    {
        this.image = image;
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return new DataFlavor[] {DataFlavor.imageFlavor};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return DataFlavor.imageFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
    {
        // Any other flavour is refused with that flavour in the exception, and so is null, since
        // DataFlavor.equals returns false for null.
        if(!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        return image;
    }
}
