/*
 * Turns drawn strokes into two output forms: a JSON message for sharing one stroke, and an SVG
 * document for a whole page. buildShareJson reads a LineStroke's points, times and styling into
 * nested maps whose keys match the SerializedName values on PenLine, and parseLines reads such a
 * "line" object back into LineContainer/PenLine. toSvg builds a DOM tree with one styled group per
 * stroke, picks a shape helper from each stroke's mode, appends numbered memo markers last, and
 * serializes the tree to a string. printTestSvg only echoes a fixed file to standard output.
 */
package com.telvetia.mt.tds.ui.docview.addon;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.telvetia.mt.core.utils.AppLogger;
import com.telvetia.mt.tds.ui.docview.addon.line.LineDataBase;
import com.telvetia.mt.tds.ui.docview.addon.line.data.LineStroke;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

import memoitem.AddonLine;

public class SvgExporter {

    /**
     * Used only as the log tag in exception handlers; it is not the SVG group element name, which
     * toSvg writes as a literal.
     */
    private static final String tag = "g";
    /**
     * Fixed absolute directory, joined with testFileName only by printTestSvg.
     */
    private static final String filesDir = "/data/data/com.pelridor.pump.ppm.solution/files/";
    private static final String testFileName = "test.svg";

    // //////////////////////////////////////////////////
    // ** application protocol: structures
    // //////////////////////////////////////////////////

    public class TimedPoint {
        /**
         * One sampled point of a shared stroke; buildShareJson fills the "z" key with the point's
         * recorded time as a long, while x and y are integer coordinates.
         */
        @SerializedName("x")
        private int x;
        @SerializedName("y")
        private int y;
        @SerializedName("z")
        private long z;

        public void setX(int x) {
            this.x = x;
        }

        public int getX() {
            return this.x;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getY() {
            return this.y;
        }

        public void setZ(long z) {
            this.z = z;
        }

        public long getZ() {
            return this.z;
        }
    }

    /**
     * Mirror of the "line" object written by buildShareJson, so the field names in the
     * SerializedName annotations must stay in step with the map keys used there or parsed values
     * fall back to defaults.
     */
    public class PenLine {
        @SerializedName("Red")
        private int red;
        @SerializedName("Green")
        private int green;
        @SerializedName("Blue")
        private int blue;
        @SerializedName("opacity")
        private float opacity;
        @SerializedName("penType")
        private int penType;
        @SerializedName("width")
        private int width;
        @SerializedName("lineId")
        private String lineId;
        @SerializedName("isLastLine")
        private boolean isLastLine;
        @SerializedName("points")
        private ArrayList<TimedPoint> points;
        @SerializedName("imgW")
        private int imgW;
        @SerializedName("imgH")
        private int imgH;
        @SerializedName("mode")
        private String mode;
        @SerializedName("figuretype")
        private int figuretype;

        /**
         * Creates the point list lazily, so a PenLine parsed from JSON without "points" has a null
         * list until the first call here.
         */
        public void addPoint(int x, int y, long z) {
            TimedPoint timedPoint = new TimedPoint();
            timedPoint.setX(x);
            timedPoint.setY(y);
            timedPoint.setZ(z);

            if (this.points == null) {
                this.points = new ArrayList<TimedPoint>();
            }
            this.points.add(timedPoint);
        }

        public int getRed() {
            return red;
        }

        public int getGreen() {
            return green;
        }

        public int getBlue() {
            return blue;
        }

        public float getOpacity() {
            return opacity;
        }

        public int getPenType() {
            return penType;
        }

        public int getImgWidth() {
            return imgW;
        }

        public int getImgHeight() {
            return imgH;
        }

        public int getWidth() {
            return width;
        }

        public String getLineId() {
            return lineId;
        }

        public boolean isLastLine() {
            return isLastLine;
        }

        public ArrayList<TimedPoint> getPoints() {
            return points;
        }

        public String getMode() {
            return mode;
        }

        public int getFigureType() {
            return figuretype;
        }

        /**
         * Deep copy: scalar fields are copied directly and each TimedPoint is rebuilt, so later
         * edits to either line's points do not affect the other.
         */
        public PenLine copy() {
            PenLine line = new PenLine();
            line.red = this.red;
            line.green = this.green;
            line.blue = this.blue;
            line.opacity = this.opacity;
            line.penType = this.penType;
            line.width = this.width;
            line.lineId = this.lineId;
            line.mode = this.mode;
            line.isLastLine = this.isLastLine;
            line.imgW = this.imgW;
            line.imgH = this.imgH;
            line.figuretype = this.figuretype;

            // A freshly constructed PenLine has a null list, so this branch always allocates; the
            // copy therefore has a non-null, possibly empty, list even when this line's points are
            // null.
            if (line.points == null) {
                line.points = new ArrayList<TimedPoint>();
            } else {
                line.points.clear();
            }

            if(this.points != null) {
                for (int i = 0, iMax = points.size(); i < iMax; i++) {
                    TimedPoint point = new TimedPoint();
                    point.x = points.get(i).x;
                    point.y = points.get(i).y;
                    point.z = points.get(i).z;
                    line.points.add(point);
                }
            }
            return line;
        }
    }

    /**
     * Top-level wrapper for parseLines, matching a JSON object of the form {"line": {...}}, the
     * same shape buildShareJson places under "content".
     */
    public class LineContainer {
        @SerializedName("line")
        private PenLine line;

        public PenLine getLine() {
            return line;
        }

        @Override
        public String toString() {
            // Delegates to PenLine's toString, which needs line to be non-null.
            return this.line.toString();
        }
    }

    /**
     * Parses a JSON string with a default Gson into a LineContainer and logs it; the result is
     * returned as produced by Gson without further checks.
     */
    public static LineContainer parseLines(String jsonString) {
        LineContainer lineRoot = null;

        Gson gson = new Gson();
        lineRoot = gson.fromJson(jsonString, LineContainer.class);

        AppLogger.debug("DrawShare", "----------------------------------------------------, begin");
        AppLogger.debug("DrawShare", "parsingSVGForShare, lineRoot=" + lineRoot.toString());
        AppLogger.debug("DrawShare", "----------------------------------------------------, end");

        return lineRoot;
    }

    /**
     * Synchronized on the class, so concurrent share calls build and log their messages one at a
     * time. Returns "error" when either stroke argument is null, "" when building or serializing
     * throws, and otherwise the pretty-printed JSON.
     */
    public synchronized static String buildShareJson(String meetingId, String attachedFile, int page, LineStroke line, LineStroke sLine, String mode, int imgWidth, int imgHeight) {
        String convertData;

        AppLogger.debug("DrawShare", "prepareSVGForShare, call, meetingID=" + meetingId + ", fileID=" + attachedFile + ", page=" + page);

        // line supplies geometry, point times, name and last-line flag, while sLine supplies
        // colour, width, pen type and figure mode; both are required even for the delete modes,
        // which use neither.
        if (null == line) {
            return "error";
        }

        if (null == sLine) {
            return "error";
        }

        // 1: line data, 2: clear current page, 3: clear all pages
        int metaType = 1;
        // Any mode other than these two strings, including null, is treated as ordinary line data
        // with metaType 1.
        if("deleteCurPage".equals(mode)){
            metaType = 2;
        } else if("deleteAllPage".equals(mode)) {
            metaType = 3;
        }

        convertData = "";

        try {
            Map<String, Object> send_body = new HashMap<String, Object>();
            Map<String, Object> lineBody = new HashMap<String, Object>();
            Map<String, Object> content = new HashMap<String, Object>();
            if (1 == metaType) {
                // getPoints and getPointTimes are read with the same index, so the two lists must
                // have at least pointCount entries in matching order.
                int pointCount = 0;
                pointCount = line.getPoints().size();
                List<Map<String, Object>> points = new ArrayList<Map<String, Object>>();
                for (int j = 0; j < pointCount; j++) {
                    PointF point = line.getPoints().get(j);
                    long when = line.getPointTimes().get(j);
                    Map<String, Object> point_obj = new HashMap<String, Object>();
                    // Casting truncates toward zero, so a point at (12.7, -0.6) is sent as x=12,
                    // y=0.
                    point_obj.put("x", (int) (point.x));
                    point_obj.put("y", (int) (point.y));
                    point_obj.put("z", when);
                    points.add(point_obj);
                }
                lineBody.put("Red", sLine.getColorRed());
                lineBody.put("Green", sLine.getColorGreen());
                lineBody.put("Blue", sLine.getColorBlue());
                // Opacity is derived from the pen type through LineDataBase rather than stored on
                // the stroke.
                lineBody.put("opacity", LineDataBase.getAlphaRatio(sLine.getLineType()));
                lineBody.put("width", sLine.getLineSize());
                lineBody.put("penType", sLine.getLineType());
                lineBody.put("lineId", line.getName());
                lineBody.put("isLastLine", line.isLastLine());
                lineBody.put("mode", mode);
                lineBody.put("points", points);
                lineBody.put("imgW", imgWidth);
                lineBody.put("imgH", imgHeight);
                // figuretype carries the stroke's mode, the same value toSvg switches on to choose
                // a shape.
                lineBody.put("figuretype", sLine.getMode());
                content.put("line", lineBody);
                send_body.put("mtngId", meetingId);
                send_body.put("content", content);
                send_body.put("page", page);
                send_body.put("attcFileId", attachedFile);
                send_body.put("metaType", metaType);
            } else {
                send_body.put("mtngId", meetingId);
                send_body.put("content", "");
                send_body.put("page", page);
                send_body.put("attcFileId", attachedFile);
                send_body.put("metaType", metaType);
            }

            // serializeNulls keeps keys whose value is null, such as a null meeting ID or mode,
            // and disableHtmlEscaping leaves characters like < and = unescaped in the text.
            Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create();
            convertData = gson.toJson(send_body);

            AppLogger.debug("DrawShare", "prepareSVGForShare, convertData.length=" + convertData.length());
            AppLogger.debug("DrawShare", "prepareSVGForShare, convert data : " + convertData);
        } catch (Exception e) {
            // On failure the method still returns convertData, which is still the empty string set
            // before the try block.
            AppLogger.error("DrawShare", "exception=" + e.toString());
        }

        AppLogger.debug("DrawShare", "prepareSVG end");

        return convertData;
    }

    // //////////////////////////////////////////////////
    // ** library
    // //////////////////////////////////////////////////

    public static String toSvg(int page, ArrayList<LineStroke> _lineItemList, ArrayList<AddonLine> _memoItemList, int imgWidth, int imgHeight) {
        // Stays null if DOM building or serialization throws one of the three caught exception
        // types; any other exception propagates to the caller.
        String result = null;
        AppLogger.debug("memo", "prepareSVG, page : " + page);
        Paint _paint = new Paint();
        _paint.setColor(Color.BLACK);

        try {
            DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
            Document svgDoc = docBuilder.newDocument();

            Element svgElem = svgDoc.createElement("svg");
            svgDoc.appendChild(svgElem);

            // The SVG and XLink namespaces are set as plain attributes so the serialized text
            // declares them on the root element.
            Attr attrType = svgDoc.createAttribute("xmlns");
            attrType.setValue("http://www.w3.org/2000/svg");
            svgElem.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("xmlns:xlink");
            attrType.setValue("http://www.w3.org/1999/xlink");
            svgElem.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("id");
            attrType.setValue("body");
            svgElem.setAttributeNode(attrType);

            String widthStr = Integer.toString(imgWidth);
            String heightStr = Integer.toString(imgHeight);
            AppLogger.debug("", "prepareSVG, call, image original width=" + widthStr + ", height=" + heightStr);
            attrType = svgDoc.createAttribute("width");
            attrType.setValue(widthStr);
            svgElem.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("height");
            attrType.setValue(heightStr);
            svgElem.setAttributeNode(attrType);

            // The viewBox matches width and height, so one user unit equals one pixel of the
            // source image; a 800x600 image gives "0 0 800 600" and stroke coordinates are used
            // unscaled.
            attrType = svgDoc.createAttribute("viewBox");
            attrType.setValue(String.format("0 0 %s %s", widthStr, heightStr));
            svgElem.setAttributeNode(attrType);

            Element pathElem = null;

            int lineItemCount = 0;

            if (null != _lineItemList) {
                lineItemCount = _lineItemList.size();
            }
            AppLogger.debug("memo", "_lineItemList size : " + lineItemCount);
            // Strokes are appended in list order, so later strokes paint over earlier ones in the
            // rendered SVG.
            for (int i = 0; i < lineItemCount; i++) {
                LineStroke lineBasic = null;
                lineBasic = _lineItemList.get(i);

                int pointSize = lineBasic.getPoints().size();
                pathElem = svgDoc.createElement("g");
                // Locale.US keeps the decimal point a dot whatever the device locale, so an
                // opacity of 0.5 is written as "0.500000"; colour and width are written on the
                // group and inherited by the shape inside it.
                String str = String.format(Locale.US, "stroke-opacity:%f; stroke:RGB(%d, %d, %d); stroke-width: %d;", LineDataBase.getAlphaRatio(lineBasic.getLineType()), lineBasic.getColorRed(), lineBasic.getColorGreen(), lineBasic.getColorBlue(), lineBasic.getLineSize());
                pathElem.setAttribute("style", str);

                int figuretype = lineBasic.getMode();

                // unknown figure types leave the group empty
                switch (figuretype) {
                    case 5: // ellipse
                        SvgExporter.appendEllipse(svgDoc, pathElem, lineBasic);
                        break;
                    case 3: // rectangle
                        SvgExporter.appendRect(svgDoc, pathElem, lineBasic);
                        break;
                    case 4: // rounded rectangle
                        SvgExporter.appendRoundedRect(svgDoc, pathElem, lineBasic);
                        break;
                    case 1: // straight line
                        SvgExporter.appendStraightLine(svgDoc, pathElem, lineBasic);
                        break;
                    case 2: // arrow
                        SvgExporter.appendArrow(svgDoc, pathElem, lineBasic);
                        break;
                    case 0: // freehand
                        SvgExporter.appendLineSegments(svgDoc, pathElem, lineBasic);
                        break;
                }

                // The group is appended even when the switch adds nothing, so each stroke yields
                // exactly one g element.
                svgElem.appendChild(pathElem);

            }

            // Memo markers are appended after every stroke group, so they render above all
            // strokes.
            appendMemoMarkers(svgElem, svgDoc, pathElem, _memoItemList);

            // A transformer created without a stylesheet copies the DOM tree unchanged into the
            // string writer.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();

            DOMSource source = new DOMSource(svgDoc);
            svgDoc.toString();
            StringWriter strWriter = new StringWriter();
            StreamResult resultStream = new StreamResult(strWriter);
            transformer.transform(source, resultStream);

            result = strWriter.getBuffer().toString();


        } catch (ParserConfigurationException pce) {
            AppLogger.debug(tag, "ParserConfigurationException:" + pce.toString());
        } catch (TransformerConfigurationException tce) {
            AppLogger.debug(tag, "TransformerConfigurationException:" + tce.toString());
        } catch (TransformerException e) {
            AppLogger.debug(tag, "TransformerException :" + e.toString());
        }
        return result;
    }

    /**
     * Emits one line element per point, joining point i to point i+1. The final point is joined to
     * itself, so points A, B, C give A-B, B-C and a zero-length C-C; an empty list gives no
     * elements.
     */
    private static void appendLineSegments(Document doc, Element elem, LineStroke lineBasic) {
        int pointSize = lineBasic.getPoints().size();
        for (int i = 0; i < pointSize; i++) {
            PointF point = lineBasic.getPoints().get(i);
            PointF nextPoint = null;
            if (i == (pointSize - 1)) {
                nextPoint = lineBasic.getPoints().get(i);
            } else {
                nextPoint = lineBasic.getPoints().get(i + 1);
            }
            Element line = doc.createElement("line");

            Attr attrType = doc.createAttribute("x1");
            attrType.setValue(Float.toString(point.x));
            line.setAttributeNode(attrType);

            attrType = doc.createAttribute("y1");
            attrType.setValue(Float.toString(point.y));
            line.setAttributeNode(attrType);

            attrType = doc.createAttribute("x2");
            attrType.setValue(Float.toString(nextPoint.x));
            line.setAttributeNode(attrType);

            attrType = doc.createAttribute("y2");
            attrType.setValue(Float.toString(nextPoint.y));
            line.setAttributeNode(attrType);

            elem.appendChild(line);
        }
    }

    /**
     * Uses only the first and last points as opposite corners, ignoring any in between; start
     * (50,80) and end (10,20) give x=10.0, y=20.0, width=40.0, height=60.0.
     */
    private static void appendRoundedRect(Document doc, Element elem, LineStroke lineBasic) {
        int pointSize = lineBasic.getPoints().size();

        if (pointSize == 0) return;

        PointF startPoint = lineBasic.getPoints().get(0);
        PointF endPoint = lineBasic.getPoints().get(pointSize - 1);

        float x = Math.min(startPoint.x, endPoint.x);
        float y = Math.min(startPoint.y, endPoint.y);
        float w = Math.abs(startPoint.x - endPoint.x);
        float h = Math.abs(startPoint.y - endPoint.y);
        // Corner radius follows the stroke width truncated to an int, with a floor of 10: width 4
        // gives radius 10 and width 12 gives radius 12.
        int radius = (int) (lineBasic.getLineSize());

        if (radius < 10) {
            radius = 10;
        }

        Element rect = doc.createElement("rect");

        Attr attrType = doc.createAttribute("x");
        attrType.setValue(Float.toString(x));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("y");
        attrType.setValue(Float.toString(y));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("width");
        attrType.setValue(Float.toString(w));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("height");
        attrType.setValue(Float.toString(h));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("rx");
        attrType.setValue(Integer.toString(radius));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("ry");
        attrType.setValue(Integer.toString(radius));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("fill");
        attrType.setValue("none");
        rect.setAttributeNode(attrType);

        elem.appendChild(rect);
    }

    /**
     * Draws one segment from the first to the last point; intermediate points are ignored, and a
     * single point yields a zero-length line.
     */
    private static void appendStraightLine(Document doc, Element elem, LineStroke lineBasic) {
        int pointSize = lineBasic.getPoints().size();

        if (pointSize == 0) return;

        PointF startPoint = lineBasic.getPoints().get(0);
        PointF endPoint = lineBasic.getPoints().get(pointSize - 1);

        Element line = doc.createElement("line");

        Attr attrType = doc.createAttribute("x1");
        attrType.setValue(Float.toString(startPoint.x));
        line.setAttributeNode(attrType);

        attrType = doc.createAttribute("y1");
        attrType.setValue(Float.toString(startPoint.y));
        line.setAttributeNode(attrType);

        attrType = doc.createAttribute("x2");
        attrType.setValue(Float.toString(endPoint.x));
        line.setAttributeNode(attrType);

        attrType = doc.createAttribute("y2");
        attrType.setValue(Float.toString(endPoint.y));
        line.setAttributeNode(attrType);

        elem.appendChild(line);
    }

    /**
     * Same bounding-box calculation as the rounded version but with rx and ry fixed at 0, so
     * corners are square whatever the stroke width.
     */
    private static void appendRect(Document doc, Element elem, LineStroke lineBasic) {
        int pointSize = lineBasic.getPoints().size();

        if (pointSize == 0) return;

        PointF startPoint = lineBasic.getPoints().get(0);
        PointF endPoint = lineBasic.getPoints().get(pointSize - 1);

        float x = Math.min(startPoint.x, endPoint.x);
        float y = Math.min(startPoint.y, endPoint.y);
        float w = Math.abs(startPoint.x - endPoint.x);
        float h = Math.abs(startPoint.y - endPoint.y);

        Element rect = doc.createElement("rect");

        Attr attrType = doc.createAttribute("x");
        attrType.setValue(Float.toString(x));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("y");
        attrType.setValue(Float.toString(y));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("width");
        attrType.setValue(Float.toString(w));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("height");
        attrType.setValue(Float.toString(h));
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("rx");
        attrType.setValue("0");
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("ry");
        attrType.setValue("0");
        rect.setAttributeNode(attrType);

        attrType = doc.createAttribute("fill");
        attrType.setValue("none");
        rect.setAttributeNode(attrType);

        elem.appendChild(rect);
    }

    /**
     * The ellipse fills the box spanned by the first and last points: start (10,20) and end
     * (50,80) give rx=20.0, ry=30.0, cx=30.0, cy=50.0.
     */
    private static void appendEllipse(Document doc, Element elem, LineStroke lineBasic) {
        int pointSize = lineBasic.getPoints().size();

        if (pointSize == 0) return;

        PointF startPoint = lineBasic.getPoints().get(0);
        PointF endPoint = lineBasic.getPoints().get(pointSize - 1);

        float x = Math.min(startPoint.x, endPoint.x);
        float y = Math.min(startPoint.y, endPoint.y);
        float rx = Math.abs(startPoint.x - endPoint.x) / 2;
        float ry = Math.abs(startPoint.y - endPoint.y) / 2;

        Element ellipse = doc.createElement("ellipse");

        Attr attrType = doc.createAttribute("cx");
        attrType.setValue(Float.toString(x + rx));
        ellipse.setAttributeNode(attrType);

        attrType = doc.createAttribute("cy");
        attrType.setValue(Float.toString(y + ry));
        ellipse.setAttributeNode(attrType);

        attrType = doc.createAttribute("rx");
        attrType.setValue(Float.toString(rx));
        ellipse.setAttributeNode(attrType);

        attrType = doc.createAttribute("ry");
        attrType.setValue(Float.toString(ry));
        ellipse.setAttributeNode(attrType);

        attrType = doc.createAttribute("fill");
        attrType.setValue("none");
        ellipse.setAttributeNode(attrType);

        elem.appendChild(ellipse);
    }

    /**
     * Draws only a head at the last point, with fixed offsets that do not turn with the stroke's
     * direction; an end point of (100,100) gives "95.0,90.0 100.0,100.0 115.0,80.0".
     */
    private static void appendArrow(Document doc, Element elem, LineStroke lineBasic) {
        int pointSize = lineBasic.getPoints().size();

        if (pointSize == 0) return;

        PointF endPoint = lineBasic.getPoints().get(pointSize - 1);

        // Float.toString does not depend on locale, so the comma-separated pairs keep dot
        // decimals.
        String strPoints = String.format("%s,%s %s,%s %s,%s",
                Float.toString(endPoint.x - 5), Float.toString(endPoint.y - 10),
                Float.toString(endPoint.x), Float.toString(endPoint.y),
                Float.toString(endPoint.x + 15), Float.toString(endPoint.y - 20));

        Element polyline = doc.createElement("polyline");


        Attr attrType = doc.createAttribute("points");
        attrType.setValue(strPoints);
        polyline.setAttributeNode(attrType);

        attrType = doc.createAttribute("stroke-linejoin");
        attrType.setValue("miter");
        polyline.setAttributeNode(attrType);

        attrType = doc.createAttribute("fill");
        attrType.setValue("none");
        polyline.setAttributeNode(attrType);

        elem.appendChild(polyline);
    }

    /**
     * Each memo gets a 20x20 box at its point and a text label holding its 1-based position in the
     * list; both go straight under the root, outside any stroke group, so no stroke style is
     * inherited.
     */
    private static void appendMemoMarkers(Element svgElem, Document svgDoc, Element pathElem, ArrayList<AddonLine> memoItemList) {
        int memoCount = 0;
        if (null != memoItemList) {
            memoCount = memoItemList.size();
        }

        AppLogger.debug("memo", "getMemoCount : " + memoCount);

        for (int i = 0; i < memoCount; i++) {

            Element rect = svgDoc.createElement("rect");

            Attr attrType = svgDoc.createAttribute("x");
            attrType.setValue(Float.toString(memoItemList.get(i).getPoint().x));
            rect.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("y");
            attrType.setValue(Float.toString(memoItemList.get(i).getPoint().y));
            rect.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("width");
            attrType.setValue(Float.toString(20));
            rect.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("height");
            attrType.setValue(Float.toString(20));
            rect.setAttributeNode(attrType);

            rect.setAttribute("style", String.format("stroke:#000000; fill: #ffff33"));

            svgElem.appendChild(rect);

            Element textElem = svgDoc.createElement("text");
            attrType = svgDoc.createAttribute("x");
            // The label is offset (+7, +15) from the box corner; a memo at (30,40) gets a box at
            // 30.0,40.0 and text at 37.0,55.0 reading "1" if it is first in the list.
            attrType.setValue(Float.toString(memoItemList.get(i).getPoint().x + 7));
            textElem.setAttributeNode(attrType);

            attrType = svgDoc.createAttribute("y");
            attrType.setValue(Float.toString(memoItemList.get(i).getPoint().y + 15));
            textElem.setAttributeNode(attrType);

            Text text = svgDoc.createTextNode(Integer.toString(i + 1));
            textElem.appendChild(text);

            svgElem.appendChild(textElem);
        }
    }

    /**
     * Copies the file at the fixed path to standard output line by line, or only logs when the
     * file is absent.
     */
    public static void printTestSvg() {
        File svgDocFile = new File(filesDir + testFileName);
        if (svgDocFile.exists()) {
            AppLogger.debug("memo", "file exist, file : " + svgDocFile.toString());

            BufferedReader textReader = null;

            try {
                textReader = new BufferedReader(new FileReader(svgDocFile));

                String line = "";
                while ((line = textReader.readLine()) != null) {
                    System.out.println(line);
                }
            } catch (FileNotFoundException e) {
                AppLogger.error(tag, "readSVG, Exception", e);
            } catch (IOException e) {
                AppLogger.error(tag, "readSVG, Exception", e);
            } finally {
                // The reader is closed in finally so it is released after a read error too; an
                // exception from close is discarded.
                try {
                    if (textReader != null) {
                        textReader.close();
                    }
                } catch (IOException e) {
                }
            }

        } else {
            AppLogger.debug("memo", "file in not exist");
        }
    }
}
