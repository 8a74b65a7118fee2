#!/bin/bash
# Start of the WTFEditor plug-in (006): an Eclipse 4.26 workbench assembled from Debian's packages, launched
# under xvfb-run with the built 006 bundle, the nature stand-ins (stubs/eclipse-natures) and the driver bundle
# (driver/) that plays the user and prints one line per step. Usage: run.sh [006 bundle jar]
# Needs the 006 jar (mvn install of 006_tooling). Everything it makes goes to eclipse-host/target/.
set -eo pipefail
H=$(cd "$(dirname "$0")" && pwd); M=$(cd "$H/../.." && pwd); T=$H/target
P=/usr/lib/eclipse/plugins; J=/usr/share/java
WTF=${1:-$(ls "$M"/006_tooling/target/de.raldatia.wtf.tooling-*[!a-z].jar 2>/dev/null | head -1)}
[ -f "$WTF" ] || { echo "no 006 bundle jar: build 006_tooling first (mvn install)" >&2; exit 1; }

PKGS="libeclipse-ui-ide-application-java libeclipse-ui-editors-java libeclipse-ui-console-java libeclipse-jdt-launching-java
 libequinox-launcher-java libfelix-scr-java libequinox-event-java libeclipse-e4-ui-swt-gtk-java libswt-cairo-gtk-4-jni
 libeclipse-ui-navigator-resources-java libeclipse-ui-themes-java libbatik-java libcommons-jxpath-java libosgi-compendium-java
 libeclipse-emf-ecore-change-java libbcpg-java libbcprov-java libservlet-api-java xvfb xauth unzip"
rm -rf "$T"; mkdir -p "$T/plugins" "$T/config" "$T/tmp"
dpkg -s $PKGS >/dev/null 2>&1 || { apt-get update -q && DEBIAN_FRONTEND=noninteractive \
	apt-get install -y -q --no-install-recommends $PKGS; } >"$T/apt.log" 2>&1 || { cat "$T/apt.log"; exit 1; }

# wrap BSN VERSION JAR [PATH...]: a bundle of the JAR's files (or those under PATH), exporting all its packages at VERSION
wrap() {
	local d=$T/tmp/$1; mkdir -p "$d"; (cd "$d" && unzip -qo "$3" "${@:4}" && rm -rf META-INF)
	local pk=$(cd "$d" && find . -name '*.class' | sed 's|^\./||; s|/[^/]*$||' | sort -u | tr / . | sed "s/\$/;version=$2/" | paste -sd,)
	printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\n' "$1" "$2" "$pk" |
		awk '{ while (length($0) > 70) { print substr($0, 1, 70); $0 = " " substr($0, 71) } print }' >"$d.mf"
	jar --create --file "$T/plugins/$1.jar" --manifest "$d.mf" -C "$d" .
}
# Debian's SWT says 3.114.100 and hides its internal packages; 4.26 wants >= 3.117 and its gtk fragment needs them.
wrap org.eclipse.swt 3.122.0 $J/org.eclipse.swt.jar
# OSGi service/util APIs that 4.26 wants as bundles; Debian has them only inside osgi.cmpn (no OSGi headers).
wrap org.osgi.service.event 1.4.0 $J/osgi.cmpn-7.0.0.jar 'org/osgi/service/event/*'
wrap org.osgi.service.prefs 1.1.1 $J/osgi.cmpn-7.0.0.jar 'org/osgi/service/prefs/*'
wrap org.osgi.util.promise 1.1.1 $J/osgi.cmpn-7.0.0.jar 'org/osgi/util/promise/*'
wrap org.osgi.util.function 1.1.0 $J/osgi.cmpn-7.0.0.jar 'org/osgi/util/function/*'
# p2 (required by ui.ide) imports BouncyCastle, whose Debian jars are no bundles.
wrap bcprov 1.72.0 $J/bcprov.jar
wrap bcpg 1.72.0 $J/bcpg.jar

# build NAME DIR: compiles DIR/src against the platform into a bundle with DIR's manifest and plugin.xml
CP=$(ls $P/*.jar "$T"/plugins/*.jar | paste -sd:)
build() {
	local c=$T/tmp/$1; mkdir -p "$c"; cp "$2/plugin.xml" "$c/"
	javac -nowarn -encoding UTF-8 --release 17 -d "$c" -cp "$CP" $(find "$2/src" -name '*.java')
	jar --create --file "$T/plugins/$1.jar" --manifest "$2/META-INF/MANIFEST.MF" -C "$c" .
}
build eclipse-natures "$M/stubs/eclipse-natures"
build driver "$H/driver"
cp "$WTF" "$T/plugins/WTFEditor.jar"

# config.ini: all of Debian's platform bundles (less the framework, launcher and the unresolvable osgi.services),
# the third-party bundles they need, and ours; DS, events and the runtime started early.
{
	ls $P/*.jar | grep -vE '/org\.eclipse\.(osgi|equinox\.launcher|osgi\.services)_'
	for j in org.apache.felix.scr atinject-jsr330-api geronimo-annotation-1.3-spec icu4j jna jna-platform xml-apis-ext \
		batik-css batik-util batik-gui-util batik-i18n commons-jxpath xz servlet-api; do echo $J/$j.jar; done
	ls "$T"/plugins/*.jar
} | awk '/equinox\.common_|felix\.scr|equinox\.event_/ { s = "@2:start" } /core\.runtime_/ { s = "@start" }
	{ printf "%sreference:file:%s%s", (NR > 1 ? "," : "osgi.bundles="), $0, s; s = "" } END { print "" }' >"$T/config/config.ini"

# The workbench under a virtual X server; the driver closes it when its steps are done.
xvfb-run -a -s "-screen 0 1280x900x24" timeout 300 java -Djava.library.path=/usr/lib/jni -Dwtf.host.out="$T" \
	-jar $P/org.eclipse.equinox.launcher_*.jar -install /usr/lib/eclipse -configuration "file:$T/config" \
	-data "$T/workspace" -application org.eclipse.ui.ide.workbench -consoleLog -nosplash >"$T/eclipse.log" 2>&1 || true
grep '^driver' "$T/eclipse.log" || { tail -50 "$T/eclipse.log"; exit 1; }
grep -q '^driver: [0-9]* passed, 0 failed$' "$T/eclipse.log"
