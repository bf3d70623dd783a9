/*
 * Plain JUnit tests with no Android runtime. They parse web CMS JSON with Vson's Gson into the
 * parser classes, then map video lists to MyItem through ParserToListItem, checking the fields the
 * modules read.
 */
package com.alberix.pyoneplay.parsers;

import static org.junit.Assert.assertEquals;

import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;

import org.junit.Test;

import java.util.List;

import hu.sydator.commons.vson.Vson;

/**
 * The web CMS answers as the modules read them: the FAQ list, and video lists turned into items.
 */
public class ParsersTest {

    @Test
    public void faqListReadsNumericIdsAndHtmlAnswers() {
        // Ids are JSON numbers and come back as ints.
        FaqParentParser faq = new Vson().toGson().fromJson(
                "{\"count\":2,\"list\":[{\"id\":7,\"question\":\"Q1?\",\"answer\":\"<p>A1</p>\"},"
                        + "{\"id\":9,\"question\":\"Q2?\",\"answer\":\"<b>A2</b>\"}]}", FaqParentParser.class);

        assertEquals(2, faq.getCount());
        assertEquals(9, faq.getList().get(1).getId());
        assertEquals("Q1?", faq.getList().get(0).getQuestion());
        // Answers keep their HTML markup as raw strings.
        assertEquals("<p>A1</p>", faq.getList().get(0).getAnswer());
    }

    @Test
    public void videoListItemsKeepShowIdImageOrderAndDuration() throws Exception {
        // The first video has show fields plus header and file paths. The second has a name, a
        // preview image and a header path.
        VideoParentParser parser = new Vson().toGson().fromJson("{\"related_list\":["
                + "{\"id\":\"v1\",\"show_id\":\"s1\",\"show_name\":\"Show\",\"asset_type\":\"series-details\","
                + "\"duration\":\"5400000\",\"s3_header_path\":\"http://h/1.jpg\",\"s3_file_path\":\"http://f/1.jpg\"},"
                + "{\"id\":\"v2\",\"name\":\"Clip\",\"duration\":\"45000\",\"preview_image_url\":\"http://p/2.jpg\","
                + "\"s3_header_path\":\"http://h/2.jpg\"}]}", VideoParentParser.class);

        List<MyItem> items = ParserToListItem.getListItem(parser);

        assertEquals(2, items.size());
        assertEquals("s1", items.get(0).getShow_id());
        // The show name is carried as actiondata.
        assertEquals("Show", items.get(0).getActiondata());
        // The header path is used as the image, not the file path.
        assertEquals("http://h/1.jpg", items.get(0).getImage().get(0).getFileUrl());
        // Durations are in milliseconds: 5400000 ms is 5400 s, which is 90 min, shown as "1h 30m".
        // 45000 ms is 45 s, shown as "45s".
        assertEquals("1h 30m", items.get(0).getDuration());
        assertEquals("Clip", items.get(1).getDisplayText());
        // When a preview image is present, it is taken over the header path.
        assertEquals("http://p/2.jpg", items.get(1).getImage().get(0).getFileUrl());
        assertEquals("45s", items.get(1).getDuration());
    }

    @Test
    public void favouriteVideoItemsKeepBothBurmeseNames() throws Exception {
        // The favourite list is a bare JSON array, not an object wrapping a list.
        VideoItemListParser[] videos = new Vson().toGson().fromJson("[{\"id\":\"v1\",\"myan_name\":\"U\","
                + "\"myan_z_name\":\"Z\",\"s3_file_path\":\"\",\"preview_image_url\":\"http://p/1.jpg\"}]", VideoItemListParser[].class);

        MyItem item = ParserToListItem.getListItemForFavorite(videos).get(0);

        assertEquals("U", item.getMyan_name());
        assertEquals("Z", item.getMyan_z_name());
        // The image comes from preview_image_url.
        assertEquals("http://p/1.jpg", item.getImage().get(0).getFileUrl());
    }
}
