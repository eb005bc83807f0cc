// Android build step for Maven (run by gmavenplus at initialize):
// resolves the Android roots (dependencies with a *:* exclusion) with their closures, unpacks AARs,
// puts their jars on the class paths, runs aapt for R and the resource package Robolectric reads.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def remotes = project.remoteProjectRepositories
def target = new File(project.build.directory)
def basedir = project.basedir

def managed = [:]
project.dependencyManagement?.dependencies?.each { managed["${it.groupId}:${it.artifactId}"] = it.version }
def ALIGNED = ['androidx.lifecycle', 'androidx.navigation', 'androidx.activity', 'androidx.core']

def plainVersion = { String v ->
    if (v == null) return null
    if (v.startsWith('[') || v.startsWith('(')) {
        def parts = v.replaceAll(/[\[\]\(\)]/, '').split(',')
        return parts.find { it.trim() }?.trim()
    }
    v
}
def cmp = { String a, String b ->
    new org.apache.maven.artifact.versioning.ComparableVersion(a).compareTo(new org.apache.maven.artifact.versioning.ComparableVersion(b))
}
def descriptors = [:]
def descriptor = { String g, String a, String v ->
    def key = "$g:$a:$v"
    if (!descriptors.containsKey(key)) {
        def req = new ArtifactDescriptorRequest(new org.eclipse.aether.artifact.DefaultArtifact("$g:$a:pom:$v"), remotes, null)
        descriptors[key] = system.readArtifactDescriptor(repoSession, req)
    }
    descriptors[key]
}
def groupOf = { String g -> g.startsWith('androidx.compose.') ? g : (ALIGNED.contains(g) ? g : null) }

// Resolves the closure of the given roots: highest version wins, managed versions forced,
// aligned androidx groups take the highest version of the group; repeated until stable.
def closure = { List roots ->
    def chosen = [:]
    roots.each { chosen[it[0] + ':' + it[1]] = managed[it[0] + ':' + it[1]] ?: it[2] }
    while (true) {
        def seen = [:]
        def queue = new ArrayDeque(roots.collect { it[0] + ':' + it[1] })
        def visited = new HashSet()
        while (!queue.isEmpty()) {
            def ga = queue.poll()
            if (!visited.add(ga)) continue
            def (g, a) = ga.split(':')
            def v = chosen[ga]
            seen[ga] = v
            descriptor(g, a, v).dependencies.each { d ->
                def scope = d.scope ?: 'compile'
                if (d.optional || !(scope in ['compile', 'runtime'])) return
                def dga = d.artifact.groupId + ':' + d.artifact.artifactId
                def dv = managed[dga] ?: plainVersion(d.artifact.version)
                if (!chosen[dga] || (!managed[dga] && cmp(dv, chosen[dga]) > 0)) chosen[dga] = dv
                queue.add(dga)
            }
        }
        def groupMax = [:]
        seen.keySet().each { ga ->
            def grp = groupOf(ga.split(':')[0])
            if (grp && !managed[ga] && (!groupMax[grp] || cmp(chosen[ga], groupMax[grp]) > 0)) groupMax[grp] = chosen[ga]
        }
        def changed = false
        seen.keySet().each { ga ->
            def grp = groupOf(ga.split(':')[0])
            if (grp && !managed[ga] && chosen[ga] != groupMax[grp]) { chosen[ga] = groupMax[grp]; changed = true }
        }
        if (!changed) return seen.collectEntries { ga, v -> [ga, chosen[ga]] }
    }
}

def resolveFile = { String coords ->
    system.resolveArtifact(repoSession, new ArtifactRequest(new org.eclipse.aether.artifact.DefaultArtifact(coords), remotes, null)).artifact.file
}

def aarDir = new File(target, 'aars')
def libraries = [:]   // ga -> [version, jars, res, package]
def unpack = { String ga, String v ->
    def (g, a) = ga.split(':')
    def m = resolveFile("$g:$a:pom:$v").getText('UTF-8') =~ /<packaging>\s*([^<\s]+)\s*<\/packaging>/
    def packaging = m.find() ? m.group(1) : 'jar'
    if (packaging == 'aar') {
        def file = resolveFile("$g:$a:aar:$v")
        def dir = new File(aarDir, "$g-$a-$v")
        if (!dir.exists()) {
            dir.mkdirs()
            new java.util.zip.ZipFile(file).withCloseable { zip ->
                zip.entries().each { e ->
                    def out = new File(dir, e.name)
                    if (e.directory) { out.mkdirs(); return }
                    out.parentFile.mkdirs()
                    out.withOutputStream { it << zip.getInputStream(e) }
                }
            }
        }
        def jars = []
        if (new File(dir, 'classes.jar').exists()) jars << new File(dir, 'classes.jar')
        new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << it }
        def manifest = new File(dir, 'AndroidManifest.xml')
        def pm = manifest.exists() ? (manifest.getText('UTF-8') =~ /package="([^"]+)"/) : null
        def pkg = pm?.find() ? pm.group(1) : null
        [v, jars, new File(dir, 'res'), pkg, manifest]
    } else if (packaging in ['jar', 'bundle']) {
        [v, [resolveFile("$g:$a:jar:$v")], null, null, null]
    } else {
        [v, [], null, null, null]
    }
}

def rootsOf = { String scope ->
    project.dependencies.findAll { d ->
        d.exclusions.any { it.groupId == '*' && it.artifactId == '*' } && ((d.scope ?: 'compile') == scope)
    }.collect { [it.groupId, it.artifactId, it.version] }
}
def mainRoots = rootsOf('compile')
def testRoots = rootsOf('test')
def mainSet = closure(mainRoots)
def allSet = closure(mainRoots + testRoots)
def handler = new DefaultArtifactHandler('jar')
handler.addedToClasspath = true

def added = new LinkedHashSet()
def skip = ['org.jetbrains.kotlin:kotlin-stdlib', 'org.jetbrains.kotlin:kotlin-stdlib-common']
allSet.each { ga, v ->
    def scope = mainSet.containsKey(ga) ? 'compile' : 'test'
    def version = mainSet[ga] ?: v
    def lib = unpack(ga, version)
    libraries[ga] = lib
    if (skip.contains(ga)) return
    def (g, a) = ga.split(':')
    lib[1].eachWithIndex { File jar, int i ->
        def art = new DefaultArtifact(g, a, version, scope, 'jar', i == 0 ? null : "lib$i", handler)
        art.file = jar
        added << art
    }
}
// Maven's own resolution: AAR roots and AARs (androidx.test:monitor) are swapped for their classes.jar;
// what the Android closures already hold is left to them.
def kept = project.resolvedArtifacts.findAll { art ->
    def ga = art.groupId + ':' + art.artifactId
    if (art.type == 'aar' || art.file?.name?.endsWith('.aar')) {
        if (!libraries.containsKey(ga)) {
            def lib = unpack(ga, art.version)
            lib[1].eachWithIndex { File jar, int i ->
                def a2 = new DefaultArtifact(art.groupId, art.artifactId, art.version, art.scope, 'jar', i == 0 ? null : "lib$i", handler)
                a2.file = jar
                added << a2
            }
            libraries[ga] = lib
        }
        return false
    }
    return !allSet.containsKey(ga) || skip.contains(ga)
}
def all = new LinkedHashSet(kept)
all.addAll(added)
project.resolvedArtifacts = all

// The Compose compiler plugin that kotlinc loads with -Xplugin.
resolveFile("org.jetbrains.kotlin:kotlin-compose-compiler-plugin-embeddable:jar:${project.properties['kotlin.version']}")

// aapt: library resources rewritten for aapt v1, one manifest with the libraries' activities, R for all packages.
def resOut = new File(target, 'android-res')
def gen = new File(target, 'generated-sources/r')
gen.mkdirs()
def resDirs = []
libraries.each { ga, lib ->
    File res = lib[2]
    if (res == null || !res.exists()) return
    def out = new File(resOut, ga.replace(':', '-'))
    if (!out.exists()) {
        res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            def rel = res.toPath().relativize(f.toPath()).toString()
            def dest = new File(out, rel)
            dest.parentFile.mkdirs()
            if (f.name.endsWith('.xml')) {
                def text = f.getText('UTF-8')
                text = text.replaceAll(/<id name="([^"]*)"\s*\/>/, '<item type="id" name="$1"/>')
                text = text.readLines().findAll { !it.contains('android:lStar') }.join('\n')
                dest.setText(text, 'UTF-8')
            } else {
                dest.bytes = f.bytes
            }
        }
    }
    out.mkdirs()
    resDirs << out
}
def appManifest = new File(basedir, 'src/main/AndroidManifest.xml')
def manifestText = appManifest.getText('UTF-8')
def activities = new StringBuilder()
libraries.values().each { lib ->
    File m = lib[4]
    if (m == null || !m.exists()) return
    m.getText('UTF-8').findAll(/(?s)<activity\b(?:[^>]*?\/>|.*?<\/activity>)/).each { activities.append(it).append('\n') }
}
def merged = new File(target, 'merged/AndroidManifest.xml')
merged.parentFile.mkdirs()
merged.setText(manifestText.replaceFirst(/<\/application>/, java.util.regex.Matcher.quoteReplacement(activities.toString() + '</application>')), 'UTF-8')
def packages = libraries.values().collect { it[3] }.findAll { it && it != 'com.rafiki.companion' }.unique()
def apk = new File(target, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-J', gen.path, '-F', apk.path,
           '-M', merged.path, '-I', '/usr/share/android-framework-res/framework-res.apk', '-S', new File(basedir, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
def outBuf = new StringBuffer()
proc.waitForProcessOutput(outBuf, err)
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed: " + cmd.join(" ") + "\n" + outBuf + err)
project.addCompileSourceRoot(gen.path)

def testConfig = new File(target, 'test-classes/com/android/tools/test_config.properties')
testConfig.parentFile.mkdirs()
testConfig.text = "android_resource_apk=${apk.path}\nandroid_merged_manifest=${merged.path}\nandroid_custom_package=com.rafiki.companion\n"

// Stand-ins (stubs/): device and Play-services stand-ins compile with the app, the companion server with the tests.
def stubMain = new File(basedir, 'stubs/src/main/java')
if (stubMain.exists()) project.addCompileSourceRoot(stubMain.path)
def stubServer = new File(basedir, 'stubs/server/java')
if (stubServer.exists()) project.addTestCompileSourceRoot(stubServer.path)
