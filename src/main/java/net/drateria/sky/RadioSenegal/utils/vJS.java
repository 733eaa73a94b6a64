/*
 * Turns fetched vTuner pages into RadioApplication entries. parse fetches a page, appends each
 * station match as a name, separator, link item, and returns a matcher over the same page. The two
 * public parsers read the next page's number and URL from that matcher. getPlayURLNeedExecInThread
 * fetches a station's playlist and keeps its first http line.
 */
package net.drateria.sky.RadioSenegal.utils;

import android.text.Html;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.drateria.sky.RadioSenegal.application.RadioApplication;

/**
 * Reads vTuner's pages. A station page lists each station as
 * <a class="station" href="LINK">NAME</a>, LINK being the station's absolute vTuner link and NAME
 * HTML-escaped, and, when there is a further page, <a class="next" href="URL">N</a>, N being that
 * page's number. A station's LINK answers with an M3U playlist whose first http line is the stream
 * URL. Every fetch runs off the main thread; a failed one changes nothing.
 */
public class vJS
{
	public static final String TAG = "vJS";
	/** A station is kept in the lists as its name, this separator, then its link. */
	public static final String SEPARATOR = "\t";

	private static final Pattern STATION = Pattern.compile("<a class=\"station\" href=\"([^\"]*)\">([^<]*)</a>");
	private static final Pattern NEXT = Pattern.compile("<a class=\"next\" href=\"([^\"]*)\">(\\d+)</a>");

	public static String getStationName(String item)
	{
		// Precondition: item holds SEPARATOR; with none, indexOf gives -1 and substring throws.
		return item.substring(0, item.indexOf(SEPARATOR));
	}

	public static String getStationLink(String item)
	{
		// With no separator, index -1 plus 1 is 0 and the whole item comes back.
		return item.substring(item.indexOf(SEPARATOR) + 1);
	}

	public void parserVTunerLocationDetails2ArrayList(String url, RadioApplication app)
	{
		// Stations are appended, never replacing what the list held, so a caller wanting a fresh
		// list clears it first.
		Matcher next = parse(url, app.mFirstList);
		if (next == null) return;
		// Only the first next link counts: one whose text is 3 sets mNextPage to 3 and
		// mNextPageURL to its unescaped href; with none, they become 0 and an empty string.
		app.mNextPage = next.find() ? Integer.parseInt(next.group(2)) : 0;
		app.mNextPageURL = app.mNextPage > 0 ? unescape(next.group(1)) : "";
	}

	public void parserVTunerLocationDetails2SearchArrayList(String url, RadioApplication app)
	{
		Matcher next = parse(url, app.mSearchList);
		if (next == null) return;
		app.mSearchNextPage = next.find() ? Integer.parseInt(next.group(2)) : 0;
		app.mSearchNextPageURL = app.mSearchNextPage > 0 ? unescape(next.group(1)) : "";
	}

	/**
	 * Appends the page's stations to list and returns a matcher for its next-page link, or null
	 * when the page cannot be fetched.
	 */
	private Matcher parse(String url, ArrayList<String> list)
	{
		String page = fetch(url);
		if (page == null) return null;
		Matcher station = STATION.matcher(page);
		while (station.find())
		{
			// Group 2 is the name and group 1 the link; both are unescaped, so an entity such as
			// &amp; becomes &.
			list.add(unescape(station.group(2)) + SEPARATOR + unescape(station.group(1)));
		}
		return NEXT.matcher(page);
	}

	public String getPlayURLNeedExecInThread(String vtunerUrl)
	{
		String playlist = fetch(vtunerUrl);
		if (playlist == null) return null;
		for (String line : playlist.split("\n"))
		{
			// Trimming lets CRLF playlists and indented lines match; https lines match too, since
			// they start with http.
			if (line.trim().startsWith("http")) return line.trim();
		}
		return null;
	}

	private static String unescape(String html)
	{
		return Html.fromHtml(html).toString();
	}

	private static String fetch(String url)
	{
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream())
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) out.write(buffer, 0, n);
				// Bytes are decoded as UTF-8 whatever charset the server names.
				return out.toString("UTF-8");
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (IOException e)
		{
			Log.e(TAG, "cannot fetch " + url, e);
			return null;
		}
	}
}
