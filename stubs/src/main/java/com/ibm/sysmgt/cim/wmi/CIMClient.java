/*
 * A plain stand-in for the WMI bridge: WMI, Windows' CIM server, is not on this machine. This
 * CIMClient is an in-process repository of classes and instances, kept per namespace in a file
 * (system property com.ibm.sysmgt.cim.wmi.repository, by default wmi-repository.ser in
 * java.io.tmpdir) so that later clients and processes see what earlier ones created, and an echo
 * method provider.
 */
package com.ibm.sysmgt.cim.wmi;

import com.ibm.sysmgt.cim.cimfac.CIMOMHandle;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMMethod;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMParameter;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Principal;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CIMClient implements CIMOMHandle {

   private static final Object LOCK = new Object();

   private static final Pattern QUERY = Pattern.compile("\\s*SELECT\\s+\\*\\s+FROM\\s+(\\w+)"
      + "(?:\\s+WHERE\\s+(\\w+)\\s*=\\s*(?:'([^']*)'|\"([^\"]*)\"|([^\\s'\"]+)))?\\s*", Pattern.CASE_INSENSITIVE);

   private String nameSpace;

   public CIMClient(CIMNameSpace ns, Principal principal, Object credential, int protocol) throws CIMException {
      nameSpace = lc(String.valueOf(ns.getNameSpace()));
      load();
   }

   public CIMClass getClass(CIMObjectPath path, boolean localOnly) throws CIMException {
      Hashtable classes = classes(load());
      CIMClass c = cls(classes, path.getObjectName());
      if (c == null) throw new CIMException("CIM_ERR_NOT_FOUND", path.getObjectName());
      return localOnly ? c : inherited(classes, c);
   }

   // The class with the properties and methods it inherits; a name declared lower hides one above.
   private static CIMClass inherited(Hashtable classes, CIMClass c) {
      CIMClass all = new CIMClass(c.getName(), c.getSuperClass());
      all.getQualifiers().addAll(c.getQualifiers());
      for (CIMClass k = c; k != null; k = cls(classes, superOf(k))) {
         for (int i = 0; i < k.getProperties().size(); i++) {
            CIMProperty p = (CIMProperty) k.getProperties().elementAt(i);
            if (all.getProperty(p.getName()) == null) all.addProperty(p);
         }
         for (int i = 0; i < k.getMethods().size(); i++) {
            CIMMethod m = (CIMMethod) k.getMethods().elementAt(i);
            if (all.getMethod(m.getName()) == null) all.addMethod(m);
         }
      }
      return all;
   }

   public CIMClass getClass(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                            boolean includeClassOrigin, String[] propertyList) throws CIMException {
      return getClass(path, localOnly);
   }

   public void createClass(CIMObjectPath path, CIMClass cimClass) throws CIMException {
      synchronized (LOCK) {
         Hashtable root = load();
         Hashtable classes = classes(root);
         if (cimClass.getName() == null) throw new CIMException("CIM_ERR_INVALID_PARAMETER", "no class name");
         if (cls(classes, cimClass.getName()) != null) {
            throw new CIMException("CIM_ERR_ALREADY_EXISTS", cimClass.getName());
         }
         String sup = superOf(cimClass);
         if (sup != null && cls(classes, sup) == null) throw new CIMException("CIM_ERR_INVALID_SUPERCLASS", sup);
         classes.put(lc(cimClass.getName()), cimClass);
         save(root);
      }
   }

   public void deleteClass(CIMObjectPath path) throws CIMException {
      synchronized (LOCK) {
         Hashtable root = load();
         Hashtable classes = classes(root);
         Hashtable instances = instances(root);
         String name = path.getObjectName();
         if (cls(classes, name) == null) throw new CIMException("CIM_ERR_NOT_FOUND", name);
         String[] ids = sortedKeys(instances);
         for (int i = 0; i < ids.length; i++) {
            if (isA(classes, ((CIMInstance) instances.get(ids[i])).getClassName(), name)) instances.remove(ids[i]);
         }
         String[] names = sortedKeys(classes);
         Vector doomed = new Vector();
         for (int i = 0; i < names.length; i++) {
            if (isA(classes, names[i], name)) doomed.addElement(names[i]);
         }
         for (int i = 0; i < doomed.size(); i++) classes.remove(doomed.elementAt(i));
         save(root);
      }
   }

   public Enumeration enumerateClasses(CIMObjectPath path, boolean deep, boolean localOnly,
                                       boolean includeQualifiers, boolean includeClassOrigin) throws CIMException {
      return subclasses(path, deep, false);
   }

   public Enumeration enumerateClassNames(CIMObjectPath path, boolean deep) throws CIMException {
      return subclasses(path, deep, true);
   }

   private Enumeration subclasses(CIMObjectPath path, boolean deep, boolean names) throws CIMException {
      Hashtable classes = classes(load());
      String name = path == null ? null : path.getObjectName();
      if (name != null && cls(classes, name) == null) throw new CIMException("CIM_ERR_INVALID_CLASS", name);
      Vector result = new Vector();
      String[] keys = sortedKeys(classes);
      for (int i = 0; i < keys.length; i++) {
         CIMClass c = (CIMClass) classes.get(keys[i]);
         String sup = superOf(c);
         boolean in;
         if (name == null) in = deep || sup == null;
         else if (deep) in = !keys[i].equals(lc(name)) && isA(classes, keys[i], name);
         else in = sup != null && sup.equalsIgnoreCase(name);
         if (in) result.addElement(names ? (Object) new CIMObjectPath(c.getName()) : c);
      }
      return result.elements();
   }

   public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance) throws CIMException {
      synchronized (LOCK) {
         Hashtable root = load();
         String name = path.getObjectName() != null ? path.getObjectName() : instance.getClassName();
         CIMClass c = cls(classes(root), name);
         if (c == null) throw new CIMException("CIM_ERR_INVALID_CLASS", name);
         String id = identity(name, path.getKeys());
         if (instances(root).get(id) != null) throw new CIMException("CIM_ERR_ALREADY_EXISTS", path);
         instances(root).put(id, instance);
         save(root);
         CIMObjectPath result = new CIMObjectPath(c.getName());
         for (int i = 0; i < path.getKeys().size(); i++) {
            CIMProperty key = (CIMProperty) path.getKeys().elementAt(i);
            result.addKey(key.getName(), key.getValue());
         }
         return result;
      }
   }

   public CIMInstance getInstance(CIMObjectPath path, boolean localOnly, boolean includeQualifiers,
                                  boolean includeClassOrigin, String[] propertyList) throws CIMException {
      Hashtable root = load();
      return keyed(classes(root), (CIMInstance) instances(root).get(find(root, path)));
   }

   public void setInstance(CIMObjectPath path, CIMInstance instance) throws CIMException {
      synchronized (LOCK) {
         Hashtable root = load();
         instances(root).put(find(root, path), instance);
         save(root);
      }
   }

   public void deleteInstance(CIMObjectPath path) throws CIMException {
      synchronized (LOCK) {
         Hashtable root = load();
         instances(root).remove(find(root, path));
         save(root);
      }
   }

   public Enumeration enumerateInstances(CIMObjectPath path, boolean localOnly, boolean deep,
                                         boolean includeQualifiers, boolean includeClassOrigin,
                                         String[] propertyList) throws CIMException {
      return instancesOf(load(), path.getObjectName(), null, null).elements();
   }

   public Enumeration enumerateInstanceNames(CIMObjectPath path) throws CIMException {
      Vector found = instancesOf(load(), path.getObjectName(), null, null);
      Vector result = new Vector();
      for (int i = 0; i < found.size(); i++) {
         CIMInstance instance = (CIMInstance) found.elementAt(i);
         CIMObjectPath p = new CIMObjectPath(instance.getClassName());
         p.setKeys(instance.getKeyValuePairs());
         result.addElement(p);
      }
      return result.elements();
   }

   public CIMValue getProperty(CIMObjectPath path, String propertyName) throws CIMException {
      Hashtable root = load();
      CIMInstance instance = (CIMInstance) instances(root).get(find(root, path));
      CIMProperty p = instance.getProperty(propertyName);
      if (p != null) return p.getValue();
      CIMClass c = cls(classes(root), instance.getClassName());
      if (c == null || inherited(classes(root), c).getProperty(propertyName) == null) {
         throw new CIMException("CIM_ERR_NO_SUCH_PROPERTY", propertyName);
      }
      return null;
   }

   public Enumeration execQuery(CIMObjectPath path, String query, int queryLanguage) throws CIMException {
      Matcher m = QUERY.matcher(query == null ? "" : query);
      if (!m.matches()) throw new CIMException("CIM_ERR_INVALID_QUERY", query);
      String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
      return instancesOf(load(), m.group(1), m.group(2), value).elements();
   }

   // The instances of a class and below, keys marked; with a property, those where it has the value.
   private Vector instancesOf(Hashtable root, String className, String property, String value)
      throws CIMException {
      Hashtable classes = classes(root);
      Hashtable instances = instances(root);
      if (cls(classes, className) == null) throw new CIMException("CIM_ERR_INVALID_CLASS", className);
      Vector result = new Vector();
      String[] ids = sortedKeys(instances);
      for (int i = 0; i < ids.length; i++) {
         CIMInstance instance = (CIMInstance) instances.get(ids[i]);
         if (!isA(classes, instance.getClassName(), className)) continue;
         if (property != null) {
            CIMProperty p = instance.getProperty(property);
            Object v = p == null || p.getValue() == null ? null : p.getValue().getValue();
            if (p == null || !value.equalsIgnoreCase(String.valueOf(v))) continue;
         }
         result.addElement(keyed(classes, instance));
      }
      return result;
   }

   public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inValues, Vector outValues)
      throws CIMException {
      CIMClass c = getClass(path, false);
      CIMMethod method = c.getMethod(methodName);
      if (method == null) throw new CIMException("CIM_ERR_METHOD_NOT_FOUND", methodName);
      Vector parameters = method.getParameters();
      Hashtable in = new Hashtable();
      int next = 0;
      for (int i = 0; i < parameters.size(); i++) {
         CIMParameter p = (CIMParameter) parameters.elementAt(i);
         if (p.isQualifierTrue("IN") && inValues != null && next < inValues.size()) {
            Object v = inValues.elementAt(next++);
            if (v != null) in.put(lc(p.getName()), v);
         }
      }
      for (int i = 0; i < parameters.size(); i++) {
         CIMParameter p = (CIMParameter) parameters.elementAt(i);
         if (!p.isQualifierTrue("OUT")) continue;
         Object v = in.get(lc(p.getName()));
         outValues.addElement(v != null ? v : new CIMValue(null));
      }
      long n = 0;
      for (int i = 0; inValues != null && i < inValues.size(); i++) {
         CIMValue v = (CIMValue) inValues.elementAt(i);
         if (v != null && v.getValue() != null) n++;
      }
      return new CIMValue(Long.valueOf(n), new CIMDataType(CIMDataType.UINT32));
   }

   private static String lc(String s) {
      return s == null ? null : s.toLowerCase();
   }

   private static CIMClass cls(Hashtable classes, String name) {
      return name == null ? null : (CIMClass) classes.get(name.toLowerCase());
   }

   private static String superOf(CIMClass c) {
      String sup = c.getSuperClass();
      return sup == null || sup.length() == 0 ? null : sup;
   }

   // Whether the named class is the ancestor class or lies below it.
   private static boolean isA(Hashtable classes, String name, String ancestor) {
      String n = lc(name);
      for (int guard = 0; n != null && guard <= classes.size(); guard++) {
         if (n.equalsIgnoreCase(ancestor)) return true;
         CIMClass c = cls(classes, n);
         n = c == null ? null : lc(superOf(c));
      }
      return false;
   }

   // The identity of an instance: its class name and its keys as text, sorted by key name.
   private static String identity(String className, Vector keys) {
      String[] pairs = new String[keys.size()];
      for (int i = 0; i < pairs.length; i++) {
         CIMProperty key = (CIMProperty) keys.elementAt(i);
         CIMValue v = key.getValue();
         pairs[i] = lc(key.getName()) + "\u0000" + String.valueOf(v == null ? null : v.getValue());
      }
      Arrays.sort(pairs);
      StringBuffer sb = new StringBuffer(lc(className));
      for (int i = 0; i < pairs.length; i++) sb.append('\u0001').append(pairs[i]);
      return sb.toString();
   }

   // The identity of the stored instance a path names; CIM_ERR_NOT_FOUND when there is none.
   private String find(Hashtable root, CIMObjectPath path) throws CIMException {
      Vector keys = path.getKeys();
      String id = path.getObjectName() == null || keys == null || keys.size() == 0 ? null
         : identity(path.getObjectName(), keys);
      if (id == null || instances(root).get(id) == null) throw new CIMException("CIM_ERR_NOT_FOUND", path);
      return id;
   }

   // Marks with a true Key qualifier each property of the instance that its class marks Key.
   private static CIMInstance keyed(Hashtable classes, CIMInstance instance) {
      CIMClass c = cls(classes, instance.getClassName());
      Vector keys = c == null ? new Vector() : inherited(classes, c).getKeys();
      for (int i = 0; i < keys.size(); i++) {
         CIMProperty p = instance.getProperty(((CIMProperty) keys.elementAt(i)).getName());
         if (p != null && !p.isKey()) {
            p.addQualifier(new CIMQualifier("Key", new CIMValue(Boolean.TRUE, new CIMDataType(CIMDataType.BOOLEAN))));
         }
      }
      return instance;
   }

   private static String[] sortedKeys(Hashtable h) {
      String[] keys = new String[h.size()];
      Enumeration e = h.keys();
      for (int i = 0; e.hasMoreElements(); i++) keys[i] = (String) e.nextElement();
      Arrays.sort(keys);
      return keys;
   }

   // The repository: namespace -> { classes by lower-case name, instances by identity }.
   private Hashtable[] space(Hashtable root) {
      Hashtable[] space = (Hashtable[]) root.get(nameSpace);
      if (space == null) {
         space = new Hashtable[] { new Hashtable(), new Hashtable() };
         root.put(nameSpace, space);
      }
      return space;
   }

   private Hashtable classes(Hashtable root) {
      return space(root)[0];
   }

   private Hashtable instances(Hashtable root) {
      return space(root)[1];
   }

   private static File file() {
      return new File(System.getProperty("com.ibm.sysmgt.cim.wmi.repository",
         new File(System.getProperty("java.io.tmpdir"), "wmi-repository.ser").getPath()));
   }

   private static Hashtable load() throws CIMException {
      File file = file();
      if (!file.exists()) return new Hashtable();
      try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
         return (Hashtable) in.readObject();
      } catch (Exception e) {
         throw new CIMException("CIM_ERR_FAILED", "cannot read " + file + ": " + e);
      }
   }

   private static void save(Hashtable root) throws CIMException {
      File file = file().getAbsoluteFile();
      try {
         file.getParentFile().mkdirs();
         File temp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
         try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
            out.writeObject(root);
         }
         Files.move(temp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
      } catch (Exception e) {
         throw new CIMException("CIM_ERR_FAILED", "cannot write " + file + ": " + e);
      }
   }
}
