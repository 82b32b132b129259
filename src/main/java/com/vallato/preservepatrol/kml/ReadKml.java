/*
 * Opens a zip archive at a file path, parses each entry whose name ends in kml or kmz as XML with
 * dom4j, and collects every Placemark's name and first two coordinate values into a static list.
 * parseKml clears that list, enumerates entries with a ZipInputStream and reads their contents
 * through a ZipFile, passing each stream to parseXmlWithDom4j, which reads the document and hands
 * its root to the recursive listNodes. getCoordinateList returns the result, so parseKml must run
 * first. Zip and IO errors are printed rather than thrown.
 */
package com.vallato.preservepatrol.kml;

import com.vallato.preservepatrol.MainActivity;
import com.vallato.preservepatrol.entity.CoordinateAlterSample;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ReadKml {
    /**
     * Static, so every instance reads the same list; parseKml empties it before each file.
     */
    private static List<CoordinateAlterSample> coordinateList = new ArrayList<>();
    private CoordinateAlterSample coordinate = null;

    public static boolean addSampleSuccess;

    public void parseKml(String filePath) throws Exception {
        InputStream kmlInputStream = null;
        File kmzFile = new File(filePath);
        // Clearing once per file means several kml entries in one archive add to the same list.
        coordinateList.clear();
        try {
            ZipFile zipFile = new ZipFile(kmzFile);
            ZipInputStream zipInput = new ZipInputStream(new FileInputStream(
                    kmzFile));
            ZipEntry zipEntry = null;
            String entryName = "";
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                // The suffix test has no dot, so any name ending in those letters matches; png
                // entries are skipped.
                if (entryName.endsWith("kml") || entryName.endsWith("kmz")) {
                    // The ZipInputStream only enumerates; the entry's bytes are read through the
                    // ZipFile using the same entry.
                    kmlInputStream = zipFile.getInputStream(zipEntry);
                    parseXmlWithDom4j(kmlInputStream);
                } else if (entryName.endsWith("png")) {

                }
            }
            zipInput.close();
            if (kmlInputStream != null) {
                kmlInputStream.close();
            }
            zipFile.close();
        } catch (ZipException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Boolean parseXmlWithDom4j(InputStream inputStream)
            throws Exception {
        SAXReader reader = new SAXReader();
        // 禁止解析外部实体
        try {
            // Turning off both entity features stops the parser from loading external entities; a
            // parser lacking them throws SAXException, which is ignored.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (SAXException ignored) {
            // 解析器不支持该特性
        }
        Document doc;
        try {
            doc = reader.read(inputStream);
            Element root = doc.getRootElement();
            listNodes(root);
            // Set only after a read succeeds; on DocumentException the flag keeps its earlier
            // value.
            addSampleSuccess = true;
            new MainActivity();

        } catch (DocumentException e) {
            e.printStackTrace();
        }

        return addSampleSuccess;
    }

    /**
     * Depth-first walk visiting every element; each Placemark adds one entry, and its children are
     * still walked.
     */
    public void listNodes(Element node) {

        try {
            String name = "";

            if ("Placemark".equals(node.getName())) {// 判断节点是否为"Placemark"
                //遍历Placemark节点下的所有节点
                Iterator<Element> iterator = node.elements().iterator();
                while (iterator.hasNext()) {
                    Element ele = iterator.next();
                    if ("name".equals(ele.getName())) {//这里只处理name节点
                        // If several name children exist, the last one wins.
                        name = ele.getText();//获取节点内容
                    }
                }
                Iterator<Element> pointIterator = node.elementIterator("Point");

                // Stay 0 when the Placemark has no Point; with several Points, the last one wins.
                double coordinateX = 0;
                double coordinateY = 0;
                while (pointIterator.hasNext()) {
                    //获取Point节点
                    Element nodePoint = pointIterator.next();
                    String pointStr = nodePoint.elementText("coordinates");
                    // Text "116.39, 39.91,0" gives X 116.39 and Y 39.91; text without a comma
                    // throws before anything is added.
                    String arr[] = pointStr.split(",");
                    String longitude = arr[0];
                    String latitude = arr[1];
                    coordinateX = Double.valueOf(longitude.trim());
                    coordinateY = Double.valueOf(latitude.trim());
                }

                //添加坐标数据到集合里面
                coordinate = new CoordinateAlterSample(coordinateX,coordinateY, name);
                coordinateList.add(coordinate);

            }
        } catch (Exception e) {
            // Errors in one Placemark are swallowed so the walk continues.
            e.printStackTrace();
        }

        //遍历当前节点的子节点
        Iterator<Element> iterator = node.elementIterator();//获取子节点
        while (iterator.hasNext()) {
            Element e = iterator.next();
            listNodes(e);//递归
        }
    }

    //获取初始化坐标
    public List<CoordinateAlterSample> getCoordinateList() {
        // Returns the shared static list itself, so later parses change what callers hold.
        return coordinateList;
    }

}
