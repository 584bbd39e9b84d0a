/*
 * Command-line load test that enumerates instances of a CIM class through CIMClient. main reads
 * option=value arguments into one Properties object; each "commit" word, and the end of the
 * arguments, builds a PegClientTest from the options set so far. performAllTests runs
 * globalThreads suite threads, each running every test globalRepeat times; each test starts its
 * own threads, each calling performTest repeat times. One PegClientTest object is shared by all
 * threads that run it, and performTest stores the current counters in its fields. Any failed pass
 * makes the process exit with status 1.
 */
package com.ibm.sysmgt.cim.client;

import com.ibm.sysmgt.cim.cimfac.CIMOMHandle;
import com.ibm.sysmgt.trace.TraceLevel;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.UserPrincipal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class PegClientTest {
   /**
    * Names are wrapped in '|' so a lookup of '|'+name+'|' matches only a whole name, including the
    * first and last entries.
    */
   private static final String OPTIONS =
      "|action"
      +"|class"
      +"|globalRepeat"
      +"|globalThreads"
      +"|host"
      +"|ns"
      +"|password"
      +"|protocol"
      +"|repeat"
      +"|threads"
      +"|trace"
      +"|user"
      +"|";

   private static final String ACTIONS =
      "|ei"
      +"|";

   private static final String PROTOCOLS =
      "|HTTP"
   	 +"|HTTPS"
   	 +"|";

   /**
    * Set only by startTracing, to <tmpdir>/PegClientTest, its log subdirectory and log/data.
    */
   private static File logRoot;
   private static File logDir;
   private static File cfgDir;

   private static final int ACTION_EI      = 1;

   private String clazz;
   private String ns;
   private String host;
   private String password;
   private int repeatCount;
   private int threadCount;
   private String user;
   private int actionCode;
   private int protocolCode;
   /**
    * Overwritten on every performTest call by whichever thread runs it.
    */
   private int globalPassNumber;
   private int globalThreadNumber;
   private int testThreadNumber;
   private int testPassNumber;

   public static void main(String args[]) throws Exception {
	  // defaults
      int globalRepeat = 1;
      int globalThreads = 1;
      String traceSpec = null;
      ArrayList tests = new ArrayList();
      // The system properties become defaults, so options fall back to -D settings; installing p
      // as the system properties means later System.setProperty calls write into p as well.
      Properties p = new Properties(System.getProperties());
      System.setProperties(p);
      // Declared outside the loop so the catch block can report which argument failed.
      int argNum = 0;
      try {
	     for(argNum = 0; argNum < args.length; argNum += 1) {
	        String arg = args[argNum];
	        if("commit".equals(arg)) {
	           // p is not cleared, so the next test inherits these values; "class=A commit
	           // repeat=3 class=B" gives test A with repeat 1 and test B with repeat 3.
	           tests.add(new PegClientTest(p));
	           continue;
	        } else {
	           // Splits at the first '=', so the value may contain '='; "password=a=b" gives
	           // option "password" and value "a=b".
	           int i = arg.indexOf('=');
	           if(i == -1) {
	              throw new IllegalArgumentException(
	              		"Require \"=\": \""+arg+"\"");
	           }
	           String option = arg.substring(0, i);
	           String value = arg.substring(i + 1);
    	       if(-1 == OPTIONS.indexOf('|'+option+'|')) {
	              throw new IllegalArgumentException(
	                 "Unrecognized option: "+option);
	           }
	           p.setProperty(option, value);
	        }
	     }
	     // The last test is always built, so arguments ending in "commit" yield two tests with
	     // identical settings.
	     tests.add(new PegClientTest(p));
	     // Read after all arguments, so the last globalRepeat and globalThreads given anywhere
	     // apply to the whole run.
	     globalRepeat = getPositiveInt(p, "globalRepeat", "1");
	     globalThreads = getPositiveInt(p, "globalThreads", "1");

	     traceSpec = p.getProperty("trace");

	     if(traceSpec != null) {
	        startTracing(traceSpec, p);
	     }

	     PegClientTest.performAllTests(tests, globalThreads, globalRepeat);
	     System.exit(0);
      } catch(IllegalArgumentException e) {
         PrintStream err = System.err;
         // The program name comes from the CIMClient class.
         String progname = CIMClient.class.getName();
	     // After the loop argNum equals args.length, so errors raised while building the final
	     // test show an empty argument.
	     err.println("Option "+argNum+" ("+(argNum < args.length ? args[argNum] : "")+"):"  + e.getMessage());
	     err.println("Usage: "+progname
            +" [option=value...] [commit [option=value...]]");
         err.println(
         	"  action[=ei]       Action:"
         	+"\n     =ei              Enumerate Instances"
         	+"\n  class             CIM Class"
         	+"\n  commit            Commit the action with these parameters"
         	+"\n                    (no value, marks start of next action)"
         	+"\n  ns[=root/ibmsd]   CIM Namespace"
         	+"\n  globalRepeat[=1]  How many times to repeat the whole test"
         	+"\n  globalThreads[=1] How many simultaneous threads running the whole test"
         	+"\n  host[=localhost]  IP address to contact"
         	+"\n  password          Password for authentication"
         	+"\n  protocol[=HTTPS]  Protocol {HTTP|HTTPS}"
         	+"\n  repeat[=1]        Number of times to repeat"
         	+"\n  threads[=1]       Number of threads"
            +"\n  trace             Show trace information."
            +"\n    =info                "
            +"\n    =config              "
            +"\n    =fine                "
            +"\n    =finer               "
            +"\n    =finest              "
            +"\n    =all                 "
         	+"\n  user              User id for authentication"
         	+"\n");
         err.println("Examples:");
         err.println("  "+progname
            +" class=IBMPSG_ComputerSystem");
         err.println("  "+progname
            +" globalRepeat=5 globalThreads=2"
            +" action=ei class=CIM_ComputerSystem commit"
            +" repeat=3 class=IBMPSG_RawSMBIOSTable");
         System.exit(1);
      } finally {
         if(traceSpec != null) stopTracing();
      }
   }

   /**
    * Points the trace configuration directory at <tmpdir>/PegClientTest/log/data and writes three
    * property files there: default.properties with the requested level and stdout and file
    * destinations, plus the two package files pinned to level error. IOExceptions are printed and
    * the run continues.
    */
   private static void startTracing(String traceLevel, Properties p) {
      // Create the configuration directory
      	  TraceLevel.parseLevel(traceLevel);
      	  // Pick a temporary location
      	  String tempDir = System.getProperty("java.io.tmpdir", ".");
      	  // Find the pretty name for that location
      	  File tempDirFile = null;
      	  try {
      	  	 // The canonical form gives a resolved path; on IOException the path is used as given.
      	  	 tempDirFile = new File(tempDir).getCanonicalFile();
      	  } catch(IOException e) {
      	     tempDirFile = new File(tempDir);
      	  }
      	  // Build a set of directories with that
      	  logRoot = new File(tempDirFile, "PegClientTest");
      	  logDir = new File(logRoot, "log");
          cfgDir = new File(logDir, "data");
      	  // Set that as the configuration dir
          System.setProperty("com.ibm.sysmgt.trace.ConfigDir", ""+cfgDir);
          // The result is ignored; if the directories cannot be made, the FileWriter below throws
          // and the catch prints it.
          cfgDir.mkdirs();
          try {
  	  		 // Write default.properties
             {
                File default_prop = new File(cfgDir, "default.properties");
                FileWriter fw = new FileWriter(default_prop);
                PrintWriter pw = new PrintWriter(fw, true);
                pw.println("level="+traceLevel);
                pw.println("destinations=java=stdout,file");
                pw.println("template.create=true");
                pw.println("column.thread_name=true");
                pw.println("column.filter=true");
                pw.println("dest.file.max=10000");
                pw.close();
                fw.close();
             }

             // Write com.ibm.sysmgt.trace.properties
             {
                File trace_prop = new File(cfgDir,
                    "com.ibm.sysmgt.trace.properties");
                FileWriter fw = new FileWriter(trace_prop);
                PrintWriter pw = new PrintWriter(fw, true);
                pw.println("level=error");
                pw.close();
                fw.close();
             }

             // Write com.ibm.sysmgt.cim.cimxml.properties
             {
                File cimXml_prop = new File(cfgDir,
                   "com.ibm.sysmgt.cim.cimxml.properties");
                FileWriter fw = new FileWriter(cimXml_prop);
                PrintWriter pw = new PrintWriter(fw, true);
                pw.println("level=error");
                pw.close();
                fw.close();
             }

      	  } catch(IOException e) { e.printStackTrace(); }
   }

   private static void stopTracing() {
   }

   /**
    * Deletes files and subdirectories depth-first, so each directory is empty when its own delete
    * runs.
    */
   private static void rm(File target) {
      if(target.isDirectory()) {
         File[] files = target.listFiles();
         for(int i=0; i<files.length; i+=1) {
         	if(files[i].isDirectory()) {
         		rm(files[i]);
         	} else files[i].delete();
         }
      }
      target.delete();
   }

   public static void performAllTests(
      ArrayList tests,
      int allThreads,
      int allPasses) {
      // Every suite thread gets the same test list and pass count; only its number differs.
      TestSuiteThread[] suiteThreads = new TestSuiteThread[allThreads];
      for(int j=0; j<suiteThreads.length; j+=1) {
         suiteThreads[j] = new TestSuiteThread(j, tests, allPasses);
      }
      for(int j=0; j<suiteThreads.length; j+=1) suiteThreads[j].start();
      // join is retried after an interrupt, so every suite thread has finished before its success
      // flag is read.
      for(int j=0; j<suiteThreads.length; j+=1) {
         boolean interrupted;
         do {
            interrupted = false;
            try { suiteThreads[j].join(); }
            catch(InterruptedException e) { interrupted = true; }
         } while(interrupted);
      }
      // Exits with 1 at the first failing suite; otherwise returns and main exits with 0.
      for(int j=0; j<suiteThreads.length; j+=1) {
         if(!suiteThreads[j].success) {
            System.exit(1);
         }
      }
   }

   public PegClientTest(Properties p) {
      // Only "ei" is accepted, and it is also the default.
      String action = p.getProperty("action", "ei");
      if(-1 == ACTIONS.indexOf('|'+action+'|')) {
         throw new IllegalArgumentException(
            "Invalid action: "+action);
      }

      if("ei".equals(action)) actionCode = ACTION_EI;

      // The class has no default, so a missing class fails when this test is built, at a "commit"
      // or at the end of the arguments.
      this.clazz = p.getProperty("class");
      if(this.clazz == null) {
         throw new IllegalArgumentException(
            "No class specified");
      }

      this.ns = p.getProperty("ns", "root/ibmsd");
      this.host = p.getProperty("host", "localhost");
      this.password = p.getProperty("password");
      String protocol = p.getProperty("protocol", "HTTPS");
      if(-1 == PROTOCOLS.indexOf('|'+protocol+'|')) {
         throw new IllegalArgumentException(
            "Invalid protocol: "+protocol);
      }
      // protocol type codes passed to CIMClient
      if("HTTPS".equals(protocol)) this.protocolCode = 256;
      else this.protocolCode = 16;
      // Both are validated here, so a zero or negative value fails while building this test.
      this.repeatCount = getPositiveInt(p, "repeat", "1");
      this.threadCount = getPositiveInt(p, "threads", "1");
      this.user = p.getProperty("user");
   }

   /**
    * Reads option or def and requires a value above zero: "3" gives 3, "0" or "-2" throw
    * IllegalArgumentException, "abc" throws NumberFormatException; 0 is returned only when both
    * the property and def are null.
    */
   public static int getPositiveInt(Properties p, String option, String def)
      throws NumberFormatException,
             IllegalArgumentException
   {
   	  String n = p.getProperty(option, def);
      if(n == null) return 0;
      int num = Integer.parseInt(n);
      if(num <= 0) {
         throw new IllegalArgumentException("must be > 0");
      }
      return num;
   }

   public boolean performTestWrapper(int suitePass, int globalPass) {
      // All threads run this same object, each calling performTest repeatCount times.
      TestThread[] threadHandles = new TestThread[this.threadCount];
      for(int j=0; j<threadHandles.length; j+=1) {
         // The thread name becomes Test-<suitePass>-<j>; performAllTests passes the suite thread
         // number as suitePass, so suite thread 0's third thread is Test-0-2.
         threadHandles[j] =  new TestThread(suitePass, globalPass, j, this, this.repeatCount);
      }
      for(int j=0; j<threadHandles.length; j+=1) threadHandles[j].start();
      boolean bigSuccess = true;
      for(int j=0; j<threadHandles.length; j+=1) {
         boolean interrupted;
         do {
            interrupted = false;
            try { threadHandles[j].join(); }
            catch(InterruptedException e) { interrupted = true; }
            // The non-short-circuit AND keeps bigSuccess false once any thread fails; after an
            // interrupted join the flag is ANDed again when the join is retried.
            bigSuccess = bigSuccess & threadHandles[j].success;
         } while(interrupted);
      }
      return bigSuccess;
   }

   /**
    * Stores the counters in shared fields, then runs the action chosen by actionCode; a
    * CIMException reaches the calling TestThread, which marks the pass failed.
    */
   public void performTest(int globalThreadNumber, int globalPassNumber, int testThreadNumber, int testPassNumber) throws CIMException {
      this.globalThreadNumber = globalThreadNumber;
      this.globalPassNumber = globalPassNumber;
      this.testThreadNumber = testThreadNumber;
      this.testPassNumber = testPassNumber;
      switch(actionCode) {
         case(ACTION_EI): enumInstances(); break;
      }
   }

   public void enumInstances() throws CIMException {
	  // A new client is built on every pass, so each pass opens its own connection with the
	  // configured host, namespace, credentials and protocol code.
	  CIMOMHandle ch = new CIMClient(
        new CIMNameSpace(host, ns),
        new UserPrincipal(user),
        new PasswordCredential(password),
        protocolCode);
      Enumeration ins = ch.enumerateInstances(new CIMObjectPath(this.clazz),
      									false,false,false,false,null);
      // Each instance is read and dropped; only whether the enumeration completes without an
      // exception counts.
      while(ins.hasMoreElements()) {
         ins.nextElement();
      }
   }

   /**
    * Runs performTest repeats times in one thread; an exception ends only its own pass, is
    * printed, and clears success while later passes still run.
    */
   public static class TestThread extends Thread {
      int globalThreadNumber;
      int globalPass;
      int testThreadNumber;
      PegClientTest test;
      int repeats;
      boolean success = true;
      public TestThread(
         int threadPass, int globalPass,
      	 int globalThreadNumber,
         PegClientTest test,
         int repeats)
      {
         super(null, null, "Test-"+threadPass+"-"+globalThreadNumber);
         this.globalThreadNumber = globalThreadNumber;
         this.globalPass = globalPass;
         // testThreadNumber and globalThreadNumber both hold the index passed by
         // performTestWrapper.
         this.testThreadNumber = globalThreadNumber;
         this.test = test;
         this.repeats = repeats;
      }
      public void run() {
         for(int i=0; i<this.repeats; i+=1) {
            try {
               // The loop index i is passed as the test pass number, counting from 0.
               this.test.performTest(
               	  this.globalThreadNumber,
                  this.globalPass,
                  this.testThreadNumber,
                  i);
            } catch(Exception e) { e.printStackTrace(); this.success=false; }
         }
      }
   }

   /**
    * Runs every test in the shared list, in list order, repeats times, recording whether all
    * passes succeeded.
    */
   public static class TestSuiteThread extends Thread {
      int number;
      List tests;
      int repeats;
      boolean success = true;
      public TestSuiteThread(int number, List tests, int repeats) {
         super(null, null, "Suite-"+number);
         this.number = number;
         this.tests = tests;
         this.repeats = repeats;
      }
      public void run() {
         for(int i=0; i<repeats; i+=1) {
         	for(Iterator t=tests.iterator(); t.hasNext();) {
         	   // The non-short-circuit AND still calls performTestWrapper for every test after a
         	   // failure, while success stays false.
         	   success = success&((PegClientTest) t.next())
         	      .performTestWrapper(this.number, i);
         	}
         }
      }
   }
}
