/*
 * Turns Android ANR trace files into crash reports for the current process. start sets up a file
 * observer on /data/anr/, a background HandlerThread with its handler and, when enabled, a
 * watchdog. postAnrFile queues a file name as a message to that handler. handleAnrFile parses the
 * trace and checks that it belongs to this pid, drops repeats within ten seconds, and polls
 * ActivityManager for this process's not-responding entry. It then sends a report built from the
 * live main-thread stack plus the parsed thread list. start must run before postAnrFile, since the
 * handler stays null until then, and lastReportTime is the state carried from one report to the
 * next.
 */
package com.netease.nis.bugrpt.crash.anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.FileObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.netease.nis.bugrpt.CrashHandler;
import com.netease.nis.bugrpt.util.StackTraces;
import com.netease.nis.bugrpt.util.ThreadUtils;
import com.netease.nis.bugrpt.crash.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AnrMonitor
{
  /**
   * Message what code that postAnrFile puts on each queued file name.
   */
  static final int                   MESSAGE_ANR = 100;
  
  public  Context                    context = null;

  private static final String        ANR_DIR = "/data/anr/";
  
  public FileObserver                observer = null;
  
  /**
   * Time in milliseconds of the last accepted ANR, taken from the trace header or the clock; 0
   * means none yet, which disables the ten-second drop.
   */
  public  long                       lastReportTime = 0L;
  
  private HandlerThread              thread = null;
  
  private Handler                    handler = null;
  
  /**
   * Only ever true in the shown code, so start always creates the watchdog.
   */
  private boolean                    watchdogEnabled = true;
  
  private AnrWatchdog                watchdog = null;
  
  public AnrMonitor(Context ctx)
  {
    this.context = ctx;
  }
  
  public final void start()
  {
    // observer for anr file
    observer = new AnrFileObserver(this, ANR_DIR);
    
    try {
        // a thread for anr info processing
        thread = new HandlerThread("anr_monitor");
        thread.start();
        handler = new AnrHandler(this, thread.getLooper());

        if (watchdogEnabled) {
        	watchdog = new AnrWatchdog(this);
        	watchdog.start();
        }
        
	    if (observer != null)
	      observer.startWatching();
	} catch (Throwable e) {
		// Any failure during setup leaves observer null, so stop skips stopWatching for it.
		observer = null;
	}
  }

  private void stop()
  {
	  try {
		  if (observer != null)
		  {
			  observer.stopWatching();
			  observer = null;
		  }
		  if (watchdog != null) {
			  watchdog.interrupt();
		  }
		  
		  thread.quit();
		  thread = null;
		  handler = null;
		  context = null;
	  } catch (Throwable e) {
	  }
  }
  
  public final void postAnrFile(String filename)
  {
	  // Before start or after stop the handler is null and the file name is silently dropped.
	  if (handler != null) {
	      Message msg = handler.obtainMessage(MESSAGE_ANR, filename);
	      msg.sendToTarget();
	  }
  }
  
  protected final void handleAnrFile(String fileName)
  {
	  AnrInfo anr = new AnrInfo(this);
	  boolean isOk = parseAnrFile(fileName, anr);
	  if (!isOk)
		  return;
	  long reportTime = anr.time;
	  if (reportTime == 0)
		  reportTime = System.currentTimeMillis();
	  
	  // reports closer than 10 seconds to the previous one are dropped
	  if (lastReportTime != 0 && Math.abs(lastReportTime - reportTime) < 10000)
	  {
	      return;
	  }
	  // Set before the process lookup, so an ANR that later finds no matching process still
	  // suppresses others within ten seconds; e.g. last 1,000,000 and new 1,008,000 differ by
	  // 8,000 ms, so the new one is dropped.
	  lastReportTime = reportTime;
	  
	  // Polls for about ten seconds and returns null if the system lists no not-responding entry
	  // for this pid.
	  ActivityManager.ProcessErrorStateInfo info = findAnrProcess(context);
	  if (info == null)
		  return;
	  
	  if (info.pid != Process.myPid())
	  {
		  
		  return;
	  }
	
	  
		// Takes the text after "Reason: " up to the next newline, else shortMsg, then cuts before
		// the first "(" and trims; e.g. "Reason: Input dispatching timed out (Waiting)\n" gives
		// "Input dispatching timed out".
		String reason = "";
		if (info.longMsg != null) {
			int index1 = info.longMsg.indexOf("Reason: ");
			if (index1 != -1) {
				int index2 = info.longMsg.indexOf("\n", index1+1);
				if (index2 != -1)
					reason = info.longMsg.substring(index1+8, index2);
			}
		}
		if (reason.equals(""))
			reason = info.shortMsg;

		int fi = reason.indexOf("(");
		if (fi != -1) {
			reason = reason.substring(0, fi).trim();
		}
		
		/* get stacktrace of "main" thread */
		try {
			JSONArray threads = StackTraces.dumpAllThreads();
			for (int i=0;i<threads.length();i++) {
				JSONObject t = (JSONObject)threads.get(i);
				
				// Only the first thread whose name starts with main is used; if none matches, or
				// JSON access throws, no report is sent.
				if (t.getString("name").startsWith("main")) {
					// The report id joins the reason, a colon, the short message, a newline and
					// the main thread's stack.
					String sid = reason + ":" + info.shortMsg + "\n" + t.getString("stack");
					
					CrashReport rpt = new CrashReport(sid)
			    	.setLanguage("java")
			    	.setType("anr")
			    	.setDetail(info.longMsg)
			      	.setAnrThreads(anr.threads)
			    	.setThreads(threads);
					
					CrashHandler.getInstance().asySendReportToServer(rpt);
					return;
				}
			}
		} catch (JSONException e) {
		}
  }

  /**
   * Consumes lines until one wholly matches any pattern, tried in the given order, and returns
   * that pattern and line as a pair; earlier lines are discarded, and null means end of file.
   */
  private static Object[] readUntilMatch(BufferedReader br, Pattern... patterns)
  throws IOException
  {
	  while (true) {
		  String line = br.readLine();
		  if (line == null) break;
		  
		  for (Pattern p : patterns) {
			  if (p.matcher(line).matches()) {
				  return new Object[]{p, line};
			  }
		  }
	  }
	  
	  return null;
  }
  
  /**
   * Reads a trace in three stages: the pid header, the Cmd line, then thread blocks up to the end
   * marker or end of file. It returns false and leaves anr untouched for a null or missing file, a
   * missing header or Cmd line, a pid other than this process, or any exception such as an
   * unparsable date; the reader is closed in every case.
   */
  private static boolean parseAnrFile(String fn, AnrInfo anr)
  {
	  if (fn == null)
		  return false;
	  File anrFile = new File(fn);
	  if (!anrFile.exists())
		  return false;
	  
	  //----- pid <pid> at <yyyy-MM-dd HH:mm:ss> -----
	  //Cmd line: <process name>
	  
	  //"FinalizerDaemon" prio=5 tid=4 WAIT
	  BufferedReader br = null;
	  try {
		br = new BufferedReader(new FileReader(anrFile));
		Pattern pidPattern = Pattern.compile("-{5}\\spid\\s\\d+\\sat\\s\\d+-\\d+-\\d+\\s\\d{2}:\\d{2}:\\d{2}\\s-{5}");
		Pattern endPattern = Pattern.compile("-{5}\\send\\s\\d+\\s-{5}");
		Pattern cmdLinePattern = Pattern.compile("Cmd\\sline:\\s(\\S+)");
		Pattern threadPattern = Pattern.compile("\".+\"\\s(daemon\\s){0,1}prio=\\d+\\stid=\\d+\\s.*");
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US);
		long pid = -1;
		long time = 0;
		String cmdLine;
		String reason;
		
		Object[] result = readUntilMatch(br, pidPattern);
		if (result == null) {
			return false;
		}
		// Splitting the header on whitespace gives "-----", "pid", the pid, "at", the date and the
		// time, so att[2] is the pid and att[4] and att[5] form the timestamp.
		String[] att = result[1].toString().split("\\s");
		pid = Long.parseLong(att[2]);
		if (pid != Process.myPid()) {
			return false;
		}
		// Parsed in the device's default time zone.
		time = sdf.parse( att[4] + " " + att[5] ).getTime();
		
		result = readUntilMatch(br, cmdLinePattern);
		if (result == null)
			return false;
		final Matcher cmdMatcher = cmdLinePattern.matcher(result[1].toString());
		cmdMatcher.find();
		cmdLine = cmdMatcher.group(1);
		// The stored reason is the process name from the Cmd line, not the system's ANR reason.
		reason = cmdLine;
		
		//parse threads
		//a thread maybe like this:
		//"FinalizerDaemon" prio=5 tid=4 WAIT
		JSONArray threads = new JSONArray();
		while (true) {
			result = readUntilMatch(br, threadPattern, endPattern);
			if (result == null)
				break;
			// The end marker stops the loop; nothing after it is read.
			if (result[0]!=threadPattern) {
				break;
			}
			
			String threadFirstLine = result[1].toString();
			final Matcher tdMatcher = Pattern.compile("\".+\"").matcher(threadFirstLine);
			tdMatcher.find();
			String threadName = tdMatcher.group();
			//del double-quot
			threadName = threadName.substring(1,threadName.length()-1);
			
			final Matcher tidMatcher = Pattern.compile("tid=\\d+").matcher(threadFirstLine);
			tidMatcher.find();
			String tid = tidMatcher.group();
			Integer.parseInt(tid.substring(tid.indexOf("=")+1));
			String stack = readThreadStack(br);
			JSONObject t = new JSONObject();
			// id holds the matched text such as tid=4, not just the number.
			t.put("id", tid);
			t.put("name", threadName);
			t.put("stack", stack);
			
			threads.put(t);
		}
		
		anr.time = time;
		anr.pid = pid;
		anr.reason = reason;
		anr.threads = threads;
		
		return true;
	  } catch (Exception e) {
		  
		  return false;
	  } finally {
		  if (br != null) {
			  try {
				  br.close();
			  } catch (IOException e) {
				  e.printStackTrace();
			  }
		  }
	  }
  }
  
  /**
   * Collects lines, each with a trailing newline, until a blank or whitespace-only line (which is
   * consumed) or end of file.
   */
  private static String readThreadStack(BufferedReader br)
  throws IOException
  {
	  StringBuffer sb = new StringBuffer();
	  while (true) {
		  String line = br.readLine();
		  if (line == null)
			  return sb.toString();
		  if (line.trim().length() <=0 )
			  return sb.toString();
		  
		  sb.append(line+"\n");
	  }
  }
  
  /**
   * Uses the same extraction as handleAnrFile: text after "Reason: " up to the next newline, else
   * shortMsg, then cut before the first "(" and trimmed.
   */
  private static String getReason(ActivityManager.ProcessErrorStateInfo process) {
	  String ret = "";
		if (process.longMsg != null) {
			int index1 = process.longMsg.indexOf("Reason: ");
			if (index1 != -1) {
				int index2 = process.longMsg.indexOf("\n", index1+1);
				if (index2 != -1)
					ret = process.longMsg.substring(index1+8, index2);
			}
		}
		if (ret.equals(""))
			ret = process.shortMsg;

		int fi = ret.indexOf("(");
		if (fi != -1) {
			ret = ret.substring(0, fi).trim();
		}
		
		return ret;
  }
  
private static ActivityManager.ProcessErrorStateInfo findAnrProcess(Context context)
  {
	  try {
		  if (null == context)
			  return null;
		  ActivityManager am =
		  (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		  if (am == null)
			  return null;
		  
		  // i runs from 0 to 20, giving up to 21 polls 500 ms apart, about 10.5 seconds in all;
		  // any exception, a null context or no ActivityManager gives null.
		  long i=0;
		  for (; i<=20; i++) {
			  List<ActivityManager.ProcessErrorStateInfo> procs = am.getProcessesInErrorState();
			  if (procs != null) {
				  for (ActivityManager.ProcessErrorStateInfo info : procs) {
					  if (info.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && info.pid == Process.myPid()) {
						  return info;
					  }
				  }
			  }
			  
			  ThreadUtils.sleep(500L);
		  }
		  
		  return null;
	  } catch (Exception e) {
		  return null;
	  }
  }
}
