package com.vallato.preservepatrol;

import com.amap.api.maps.model.Tile;
import com.amap.api.maps.model.TileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 本地瓦片提供者
 * <p>
 * Serves 256x256 tiles from an unpacked imagery folder laid out as {@code <dir><z>/<x>/<y>.png}
 * with XYZ (Google) numbering, which is what ZipUtils.unzip produces for the server's tile zip in
 * /sdcard/tile/&lt;id&gt;/. A missing or unreadable file gives {@link TileProvider#NO_TILE}.
 */
public class LocationTileProvider implements TileProvider {

    private static final int TILE_SIZE = 256;

    /** 瓦片目录，以 "/" 结尾 */
    private final String dir;

    public LocationTileProvider(String dir) {
        this.dir = dir.endsWith("/") ? dir : dir + "/";
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {
        File file = new File(dir + zoom + "/" + x + "/" + y + ".png");
        if (!file.isFile()) {
            return NO_TILE;
        }
        byte[] data = readFile(file);
        if (data == null || data.length == 0) {
            return NO_TILE;
        }
        return new Tile(TILE_SIZE, TILE_SIZE, data);
    }

    @Override
    public int getTileWidth() {
        return TILE_SIZE;
    }

    @Override
    public int getTileHeight() {
        return TILE_SIZE;
    }

    /**
     * 读取文件全部字节，失败返回 null
     */
    private static byte[] readFile(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
