/*
 * Device stand-in: a plain replacement for the firmware of the Hanlin V3 /
 * BeBook reader, so that the SDK and its examples run on a desktop.
 *
 * On the reader, the firmware served the SDK's native methods: a Nano-X
 * screen server, TrueType fonts, image decoders, the LED, battery state, a
 * string table and D-Bus. This library serves the same natives here: the
 * 600x800 panel is an X window (Xlib; Xvfb where there is no desktop),
 * fonts come from stb_truetype, images from stb_image and stb_image_resize,
 * the bus from libdbus-1 and files from POSIX. It is no emulation of the
 * device: only the natives that the Java code calls, doing plain work.
 *
 * It is loaded as an agent, so that no Java line has to load it:
 *     java -agentpath:/abs/path/stubs/libbradedex.so ...
 * Settings:
 *     DISPLAY                   the X screen
 *     BRADEDEX_FONT             TrueType file used when a named font can't be
 *                               read (default: DejaVuSans, fonts-dejavu-core)
 *     BRADEDEX_STRINGS          the viewer's string table (default: the
 *                               strings.txt beside this library)
 *     BRADEDEX_BATTERY, BRADEDEX_CHARGE, BRADEDEX_MP3, BRADEDEX_LANGUAGE
 *                               what State reports (-1 when unset)
 *     DBUS_SESSION_BUS_ADDRESS  the session bus
 *
 * Every int handle given to Java is an index into one table below, never a
 * pointer; 0 means none. One lock guards the table, X and the bus.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <X11/Xlib.h>
#include <X11/Xutil.h>
#include <X11/Xproto.h>
#include <X11/keysym.h>
#include <dbus/dbus.h>
#include <stb_truetype.h>
#include <stb_image.h>
#include <stb_image_resize.h>
#include <dirent.h>
#include <dlfcn.h>
#include <math.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>
#include <unistd.h>

#define FN(type, cls, name) JNIEXPORT type JNICALL Java_com_bradedex_##cls##_##name
#define LOCK pthread_mutex_lock(&lk)
#define UNLOCK pthread_mutex_unlock(&lk)
#define DEFAULT_FONT "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

/* ---------- handles ---------- */

enum { WIN = 1, GCX, FONT, SURF, IMG, FIL, DIRS, BUS, MSG, TABLE };
#define SLOTS 4096
static struct { int kind; void *p; } slot[SLOTS];
static pthread_mutex_t lk = PTHREAD_MUTEX_INITIALIZER;

/* handles go round the table, so that a stale one does not soon name a new object */
static int put(int kind, void *p)
{
	static int last;
	for (int k = 1; k < SLOTS; k++) {
		int i = (last + k) % SLOTS;
		if (i && !slot[i].kind) {
			last = i;
			slot[i].kind = kind;
			slot[i].p = p;
			return i;
		}
	}
	return 0;
}

static void *get(int kind, jint h)
{
	return h > 0 && h < SLOTS && slot[h].kind == kind ? slot[h].p : NULL;
}

static void drop(jint h)
{
	slot[h].kind = 0;
	slot[h].p = NULL;
}

/* ---------- JNI helpers ---------- */

static jfieldID fid(JNIEnv *e, jobject o, const char *name, const char *sig)
{
	jclass c = (*e)->GetObjectClass(e, o);
	jfieldID f = (*e)->GetFieldID(e, c, name, sig);
	(*e)->DeleteLocalRef(e, c);
	return f;
}

static jint geti(JNIEnv *e, jobject o, const char *name)
{
	return (*e)->GetIntField(e, o, fid(e, o, name, "I"));
}

static void seti(JNIEnv *e, jobject o, const char *name, jint v)
{
	(*e)->SetIntField(e, o, fid(e, o, name, "I"), v);
}

static jobject field(JNIEnv *e, jobject o, const char *name, const char *sig)
{
	return (*e)->GetObjectField(e, o, fid(e, o, name, sig));
}

/* a Java byte[] as a C string */
static char *cstr(JNIEnv *e, jbyteArray a)
{
	jsize n = (*e)->GetArrayLength(e, a);
	char *s = malloc(n + 1);
	(*e)->GetByteArrayRegion(e, a, 0, n, (jbyte *)s);
	s[n] = 0;
	return s;
}

/* UTF-8 text as code points */
static int *utf8(const char *t, int *n)
{
	const unsigned char *s = (const unsigned char *)t;
	int *cp = malloc((strlen(t) + 1) * sizeof(int)), k = 0;
	while (*s) {
		int c = *s++, more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
		if (more)
			c &= 0x3F >> more;
		while (more-- && (*s & 0xC0) == 0x80)
			c = c << 6 | (*s++ & 0x3F);
		cp[k++] = c;
	}
	*n = k;
	return cp;
}

/* ---------- surfaces: a window's panel memory, a BufferedImage ---------- */

typedef struct { int w, h; uint32_t *px; } Surf;

static void fill(Surf *s, int x, int y, int w, int h, uint32_t c)
{
	int x1 = x + w > s->w ? s->w : x + w, y1 = y + h > s->h ? s->h : y + h;
	for (int j = y < 0 ? 0 : y; j < y1; j++)
		for (int i = x < 0 ? 0 : x; i < x1; i++)
			s->px[j * s->w + i] = c;
}

static void surf_init(Surf *s, int w, int h)
{
	s->w = w > 0 ? w : 1;
	s->h = h > 0 ? h : 1;
	s->px = malloc((size_t)s->w * s->h * 4);
	fill(s, 0, 0, s->w, s->h, 0xFFFFFF);
}

static void pset(Surf *s, int x, int y, uint32_t c)
{
	if (x >= 0 && y >= 0 && x < s->w && y < s->h)
		s->px[y * s->w + x] = c;
}

static void line(Surf *s, int x0, int y0, int x1, int y1, uint32_t c)
{
	int dx = abs(x1 - x0), dy = -abs(y1 - y0), sx = x0 < x1 ? 1 : -1, sy = y0 < y1 ? 1 : -1, err = dx + dy;
	for (;;) {
		pset(s, x0, y0, c);
		if (x0 == x1 && y0 == y1)
			break;
		int e2 = 2 * err;
		if (e2 >= dy) { err += dy; x0 += sx; }
		if (e2 <= dx) { err += dx; y0 += sy; }
	}
}

/* an arc of the ellipse inside the box x, y, w, h: degrees, 0 at 3 o'clock, counter-clockwise */
static void arc(Surf *s, int x, int y, int w, int h, double from, double extent, uint32_t c)
{
	double rx = (w - 1) / 2.0, ry = (h - 1) / 2.0, r = rx > ry ? rx : ry;
	double step = 0.5 / (r > 1 ? r : 1), a0 = from * M_PI / 180, a1 = (from + extent) * M_PI / 180;
	if (a1 < a0) { double t = a0; a0 = a1; a1 = t; }
	for (double a = a0; a <= a1 + step / 2; a += step)
		pset(s, (int)lround(x + rx + rx * cos(a)), (int)lround(y + ry - ry * sin(a)), c);
}

static void fill_ellipse(Surf *s, int x, int y, int w, int h, uint32_t c)
{
	double rx = w / 2.0, ry = h / 2.0;
	for (int j = 0; j < h; j++) {
		double v = (j + 0.5 - ry) / ry, half = rx * sqrt(1 - v * v);
		int i0 = (int)lround(rx - half), i1 = (int)lround(rx + half);
		fill(s, x + i0, y + j, i1 - i0, 1, c);
	}
}

static uint32_t mix(uint32_t a, uint32_t b, int t)
{
	uint32_t r = 0;
	for (int sh = 0; sh < 24; sh += 8) {
		int ca = a >> sh & 0xFF, cb = b >> sh & 0xFF;
		r |= (uint32_t)(ca + (cb - ca) * t / 255) << sh;
	}
	return r;
}

/* draws int[rows][columns] of 0xRRGGBB */
static void put_pixels(JNIEnv *e, Surf *s, jobjectArray rows, int x, int y)
{
	jsize h = (*e)->GetArrayLength(e, rows);
	for (int j = 0; j < h; j++) {
		jintArray row = (*e)->GetObjectArrayElement(e, rows, j);
		jsize w = (*e)->GetArrayLength(e, row);
		jint *p = (*e)->GetIntArrayElements(e, row, NULL);
		for (int i = 0; i < w; i++)
			pset(s, x + i, y + j, p[i] & 0xFFFFFF);
		(*e)->ReleaseIntArrayElements(e, row, p, JNI_ABORT);
		(*e)->DeleteLocalRef(e, row);
	}
}

static void blit(Surf *d, const Surf *s, int x, int y)
{
	for (int j = 0; j < s->h; j++)
		for (int i = 0; i < s->w; i++)
			pset(d, x + i, y + j, s->px[j * s->w + i]);
}

/* ---------- fonts ---------- */

enum { BOLD = 1, ITALIC = 2, UNDERLINE = 4 };
typedef struct { unsigned char *data; stbtt_fontinfo info; int size, attr, rot, invert; } Face;

static unsigned char *slurp(const char *path, long *len)
{
	FILE *f = fopen(path, "rb");
	unsigned char *d = NULL;
	struct stat st;
	if (f && fstat(fileno(f), &st) == 0 && S_ISREG(st.st_mode) && (d = malloc(st.st_size + 1))) {
		*len = fread(d, 1, st.st_size, f);
		d[*len] = 0;
	}
	if (f)
		fclose(f);
	return d;
}

static int font_open(Face *f, const char *path)
{
	long n = 0;
	int off;
	f->data = slurp(path, &n);
	if (f->data && n > 12 && (off = stbtt_GetFontOffsetForIndex(f->data, 0)) >= 0 && stbtt_InitFont(&f->info, f->data, off))
		return 1;
	free(f->data);
	return 0;
}

/* the named TrueType file, else the fallback font of the setting */
static jint font_new(JNIEnv *e, jbyteArray name, int size)
{
	char *path = cstr(e, name);
	const char *alt = getenv("BRADEDEX_FONT");
	Face *f = calloc(1, sizeof *f);
	f->size = size;
	jint h = 0;
	if (font_open(f, path) || font_open(f, alt && *alt ? alt : DEFAULT_FONT)) {
		LOCK;
		h = put(FONT, f);
		UNLOCK;
	} else
		free(f);
	free(path);
	return h;
}

static float font_scale(Face *f, int size)
{
	return stbtt_ScaleForPixelHeight(&f->info, size);
}

/* ascent in pixels; the descent is the rest of the size */
static int font_base(Face *f, int size)
{
	int a, d, g;
	stbtt_GetFontVMetrics(&f->info, &a, &d, &g);
	return (int)lroundf(a * font_scale(f, size));
}

/* how far the pen moves past glyph i: its advance and the kerning to the next */
static float advance(Face *f, float sc, const int *cp, int i, int n)
{
	int adv, lsb;
	stbtt_GetCodepointHMetrics(&f->info, cp[i], &adv, &lsb);
	return (adv + (i + 1 < n ? stbtt_GetCodepointKernAdvance(&f->info, cp[i], cp[i + 1]) : 0)) * sc;
}

static int text_width(Face *f, int size, int attr, const int *cp, int n)
{
	float sc = font_scale(f, size), pen = 0;
	for (int i = 0; i < n; i++)
		pen += advance(f, sc, cp, i, n);
	return (int)ceilf(pen) + (attr & BOLD ? 1 : 0);
}

/* coverage of the text's box, W x size, with the baseline at row *base */
static unsigned char *rasterize(Face *f, int size, int attr, const int *cp, int n, int *W, int *base)
{
	float sc = font_scale(f, size), pen = 0;
	int b = *base = font_base(f, size), w = *W = text_width(f, size, attr, cp, n) + (attr & ITALIC ? b / 4 + 1 : 0);
	unsigned char *m = calloc((size_t)w * size + 1, 1);
	for (int i = 0; i < n; i++) {
		int gw, gh, xo, yo;
		unsigned char *g = stbtt_GetCodepointBitmapSubpixel(&f->info, sc, sc, pen - floorf(pen), 0, cp[i], &gw, &gh, &xo, &yo);
		for (int y = 0; y < gh; y++)
			for (int x = 0; x < gw; x++) {
				int a = g[y * gw + x], my = b + yo + y;
				int mx = (int)floorf(pen) + xo + x + (attr & ITALIC ? (b - my) / 4 : 0);
				for (int k = 0; k <= (attr & BOLD ? 1 : 0); k++)
					if (my >= 0 && my < size && mx + k >= 0 && mx + k < w && m[my * w + mx + k] < a)
						m[my * w + mx + k] = a;
			}
		stbtt_FreeBitmap(g, NULL);
		pen += advance(f, sc, cp, i, n);
	}
	if (attr & UNDERLINE)
		for (int y = b + 1 + (size - b) / 4, t = 0; t <= size / 16 && y < size; y++, t++)
			memset(m + (size_t)y * w, 255, w);
	return m;
}

/* puts the coverage at origin x, y (the baseline), turned by rot tenths of a degree
 * counter-clockwise; opaque fills the box with bg, else only the glyphs are laid on */
static void compose(Surf *s, const unsigned char *m, int W, int H, int B, int x, int y, int rot, uint32_t fg, uint32_t bg, int opaque)
{
	double t = rot * M_PI / 1800, c = cos(t), sn = sin(t), lo[2] = {1e9, 1e9}, hi[2] = {-1e9, -1e9};
	for (int k = 0; k < 4; k++) {
		double u = k & 1 ? W : 0, v = (k & 2 ? H : 0) - B, p[2] = {u * c + v * sn, -u * sn + v * c};
		for (int d = 0; d < 2; d++) {
			if (p[d] < lo[d]) lo[d] = p[d];
			if (p[d] > hi[d]) hi[d] = p[d];
		}
	}
	for (int dy = (int)floor(lo[1]); dy < (int)ceil(hi[1]); dy++)
		for (int dx = (int)floor(lo[0]); dx < (int)ceil(hi[0]); dx++) {
			double px = dx + 0.5, py = dy + 0.5;
			int mx = (int)floor(px * c - py * sn), my = (int)floor(px * sn + py * c + B), X = x + dx, Y = y + dy;
			if (mx < 0 || my < 0 || mx >= W || my >= H || X < 0 || Y < 0 || X >= s->w || Y >= s->h)
				continue;
			uint32_t *d = &s->px[Y * s->w + X];
			*d = mix(opaque ? bg : *d, fg, m[my * W + mx]);
		}
}

static void text(Surf *s, Face *f, int size, const int *cp, int n, int x, int y, uint32_t fg, uint32_t bg, int opaque)
{
	int w, b;
	unsigned char *m = rasterize(f, size, f->attr, cp, n, &w, &b);
	compose(s, m, w, size, b, x, y, f->rot, fg, bg, opaque);
	free(m);
}

/* ---------- the screen ---------- */

typedef struct { Window xw; Surf s; XImage *im; int mask, shown, hidden, refresh; } Win;
typedef struct { uint32_t fg, bg; jint font; } Gc;

static Display *dpy;
static int windows;
static short errq[32];
static int nerr;
static XErrorHandler prev_handler;

/* X protocol errors become ERROR events; a focus that a window manager refused is no error of the program's */
static int on_error(Display *d, XErrorEvent *ev)
{
	if (d != dpy)
		return prev_handler ? prev_handler(d, ev) : 0;
	if (ev->request_code != X_SetInputFocus && nerr < 32)
		errq[nerr++] = ev->error_code;
	return 0;
}

static void win_image(Win *w)
{
	int scr = DefaultScreen(dpy);
	w->im = XCreateImage(dpy, DefaultVisual(dpy, scr), DefaultDepth(dpy, scr), ZPixmap, 0, (char *)w->s.px, w->s.w, w->s.h, 32, w->s.w * 4);
}

/* copies a rectangle of the panel memory to the window */
static void show(Win *w, int x, int y, int ww, int hh)
{
	if (x < 0) { ww += x; x = 0; }
	if (y < 0) { hh += y; y = 0; }
	if (x + ww > w->s.w) ww = w->s.w - x;
	if (y + hh > w->s.h) hh = w->s.h - y;
	if (ww > 0 && hh > 0)
		XPutImage(dpy, w->xw, DefaultGC(dpy, DefaultScreen(dpy)), w->im, x, y, x, y, ww, hh);
	XFlush(dpy);
}

FN(jboolean, gui_Window, createGUI)(JNIEnv *e, jobject o)
{
	LOCK;
	if (!dpy && (dpy = XOpenDisplay(NULL)))
		prev_handler = XSetErrorHandler(on_error);
	UNLOCK;
	return dpy != NULL;
}

FN(jint, gui_Window, createWindow)(JNIEnv *e, jobject o, jint x, jint y, jint w, jint h)
{
	jint id = 0;
	LOCK;
	if (dpy) {
		Win *v = calloc(1, sizeof *v);
		int scr = DefaultScreen(dpy);
		v->xw = XCreateSimpleWindow(dpy, RootWindow(dpy, scr), x, y, w > 0 ? w : 1, h > 0 ? h : 1, 0, BlackPixel(dpy, scr), WhitePixel(dpy, scr));
		XSelectInput(dpy, v->xw, ExposureMask | KeyPressMask | KeyReleaseMask | ButtonPressMask | ButtonReleaseMask
			| PointerMotionMask | EnterWindowMask | LeaveWindowMask);
		XStoreName(dpy, v->xw, "bradedex");
		surf_init(&v->s, w, h);
		win_image(v);
		id = put(WIN, v);
		windows++;
	}
	UNLOCK;
	return id;
}

FN(void, gui_Window, setVisible)(JNIEnv *e, jobject o, jint id, jboolean visible)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w && visible) {
		XMapRaised(dpy, w->xw);
		XSetInputFocus(dpy, w->xw, RevertToPointerRoot, CurrentTime);
		w->refresh |= w->hidden;
		w->hidden = 0;
	} else if (w) {
		XUnmapWindow(dpy, w->xw);
		w->hidden |= w->shown;
	}
	if (w) {
		w->shown = visible;
		XFlush(dpy);
	}
	UNLOCK;
}

FN(jboolean, gui_Window, isVisible)(JNIEnv *e, jobject o, jint id)
{
	LOCK;
	Win *w = get(WIN, id);
	int v = w && w->shown;
	UNLOCK;
	return v;
}

FN(void, gui_Window, setSize)(JNIEnv *e, jobject o, jint id, jint width, jint height)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w) {
		XResizeWindow(dpy, w->xw, width, height);
		if (width > 0 && height > 0) {
			Surf old = w->s;
			surf_init(&w->s, width, height);
			blit(&w->s, &old, 0, 0);
			w->im->data = NULL;
			XDestroyImage(w->im);
			free(old.px);
			win_image(w);
		}
		XFlush(dpy);
	}
	UNLOCK;
}

FN(void, gui_Window, setLocation)(JNIEnv *e, jobject o, jint id, jint x, jint y)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w) {
		XMoveWindow(dpy, w->xw, x, y);
		XFlush(dpy);
	}
	UNLOCK;
}

FN(void, gui_Window, addEventMask)(JNIEnv *e, jobject o, jint id, jint mask)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w)
		w->mask |= 1 << mask;
	UNLOCK;
}

FN(void, gui_Window, removeEventMask)(JNIEnv *e, jobject o, jint id, jint mask)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w)
		w->mask &= ~(1 << mask);
	UNLOCK;
}

FN(void, gui_Window, flush_1v30)(JNIEnv *e, jobject o, jint id)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w)
		show(w, 0, 0, w->s.w, w->s.h);
	UNLOCK;
}

FN(void, gui_Window, blockFlush_1v30)(JNIEnv *e, jobject o, jint id, jint x, jint y, jint width, jint height)
{
	LOCK;
	Win *w = get(WIN, id);
	if (w)
		show(w, x, y, width, height);
	UNLOCK;
}

FN(void, gui_Window, fastBlockFlush_1v30)(JNIEnv *e, jobject o, jint id, jint x, jint y, jint width, jint height)
{
	Java_com_bradedex_gui_Window_blockFlush_1v30(e, o, id, x, y, width, height);
}

FN(void, gui_Window, sync)(JNIEnv *e, jobject o)
{
	LOCK;
	if (dpy)
		XSync(dpy, False);
	UNLOCK;
}

FN(void, gui_Window, destroyWindow)(JNIEnv *e, jobject o)
{
	jint id = geti(e, o, "windowID");
	LOCK;
	Win *w = get(WIN, id);
	if (w) {
		XDestroyWindow(dpy, w->xw);
		XFlush(dpy);
		w->im->data = NULL;
		XDestroyImage(w->im);
		free(w->s.px);
		free(w);
		drop(id);
		windows--;
	}
	UNLOCK;
}

/* the display closes with the last window */
FN(void, gui_Window, destroyGUI)(JNIEnv *e, jobject o)
{
	LOCK;
	if (dpy && !windows) {
		XCloseDisplay(dpy);
		dpy = NULL;
	}
	UNLOCK;
}

/* ---------- Graphics ---------- */

static uint32_t color_field(JNIEnv *e, jobject g, const char *name)
{
	jobject c = field(e, g, name, "Lcom/bradedex/gui/Color;");
	if (!c)
		return 0;
	jshort r = (*e)->GetShortField(e, c, fid(e, c, "red", "S"));
	jshort gr = (*e)->GetShortField(e, c, fid(e, c, "green", "S"));
	jshort b = (*e)->GetShortField(e, c, fid(e, c, "blue", "S"));
	return (r & 0xFF) << 16 | (gr & 0xFF) << 8 | (b & 0xFF);
}

FN(jint, gui_Graphics, createGC)(JNIEnv *e, jobject o)
{
	Gc *g = calloc(1, sizeof *g);
	g->bg = 0xFFFFFF;
	LOCK;
	jint id = put(GCX, g);
	UNLOCK;
	return id;
}

FN(void, gui_Graphics, destroyGC)(JNIEnv *e, jobject o, jint id)
{
	LOCK;
	Gc *g = get(GCX, id);
	if (g) {
		free(g);
		drop(id);
	}
	UNLOCK;
}

FN(void, gui_Graphics, setForeColor)(JNIEnv *e, jobject o, jint id)
{
	uint32_t c = color_field(e, o, "fc");
	LOCK;
	Gc *g = get(GCX, id);
	if (g)
		g->fg = c;
	UNLOCK;
}

FN(void, gui_Graphics, setBackColor)(JNIEnv *e, jobject o, jint id)
{
	uint32_t c = color_field(e, o, "bc");
	LOCK;
	Gc *g = get(GCX, id);
	if (g)
		g->bg = c;
	UNLOCK;
}

FN(void, gui_Graphics, setFont)(JNIEnv *e, jobject o, jint id)
{
	jobject f = field(e, o, "f", "Lcom/bradedex/gui/Font;");
	jint font = f ? geti(e, f, "fontID") : 0;
	LOCK;
	Gc *g = get(GCX, id);
	if (g)
		g->font = font;
	UNLOCK;
}

/* looks up the window and gc of a drawing call, under the lock */
#define DRAW(win, gc) LOCK; Win *w = get(WIN, win); Gc *g = get(GCX, gc); if (w && g)
#define DONE UNLOCK

FN(void, gui_Graphics, drawPoint)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y)
{
	DRAW(win, gc) pset(&w->s, x, y, g->fg);
	DONE;
}

FN(void, gui_Graphics, drawLine)(JNIEnv *e, jobject o, jint win, jint gc, jint x1, jint y1, jint x2, jint y2)
{
	DRAW(win, gc) line(&w->s, x1, y1, x2, y2, g->fg);
	DONE;
}

FN(void, gui_Graphics, drawRect)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y, jint width, jint height)
{
	DRAW(win, gc) {
		fill(&w->s, x, y, width, 1, g->fg);
		fill(&w->s, x, y + height - 1, width, 1, g->fg);
		fill(&w->s, x, y, 1, height, g->fg);
		fill(&w->s, x + width - 1, y, 1, height, g->fg);
	}
	DONE;
}

FN(void, gui_Graphics, drawEllipse)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y, jint width, jint height)
{
	DRAW(win, gc) arc(&w->s, x, y, width, height, 0, 360, g->fg);
	DONE;
}

FN(void, gui_Graphics, fillEllipse)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y, jint width, jint height)
{
	DRAW(win, gc) fill_ellipse(&w->s, x, y, width, height, g->fg);
	DONE;
}

FN(void, gui_Graphics, drawArc)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y, jint width, jint height, jint start, jint extent)
{
	DRAW(win, gc) arc(&w->s, x, y, width, height, start, extent, g->fg);
	DONE;
}

FN(void, gui_Graphics, fillRect)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y, jint width, jint height)
{
	DRAW(win, gc) fill(&w->s, x, y, width, height, g->fg);
	DONE;
}

FN(void, gui_Graphics, clear)(JNIEnv *e, jobject o, jint win, jint gc, jint x, jint y, jint width, jint height)
{
	DRAW(win, gc) fill(&w->s, x, y, width, height, g->bg);
	DONE;
}

FN(void, gui_Graphics, drawImage)(JNIEnv *e, jobject o, jint win, jint gc, jobjectArray pixels, jint x, jint y)
{
	if (!pixels)
		return;
	DRAW(win, gc) put_pixels(e, &w->s, pixels, x, y);
	DONE;
}

FN(void, gui_Graphics, drawBufferedImage)(JNIEnv *e, jobject o, jint win, jint gc, jint buf, jint x, jint y, jint width, jint height)
{
	DRAW(win, gc) {
		Surf *b = get(SURF, buf);
		if (b)
			blit(&w->s, b, x, y);
	}
	DONE;
}

/* the font's text in the gc's colours, swapped for an inverted font */
static void gc_text(Win *w, Gc *g, const int *cp, int n, int x, int y)
{
	Face *f = get(FONT, g->font);
	if (f)
		text(&w->s, f, f->size, cp, n, x, y, f->invert ? g->bg : g->fg, f->invert ? g->fg : g->bg, 1);
}

FN(void, gui_Graphics, drawString)(JNIEnv *e, jobject o, jint win, jint gc, jbyteArray s, jint x, jint y)
{
	char *t = cstr(e, s);
	int n, *cp = utf8(t, &n);
	DRAW(win, gc) gc_text(w, g, cp, n, x, y);
	DONE;
	free(cp);
	free(t);
}

/* wraps at spaces into lines no wider than width, one font size apart */
FN(void, gui_Graphics, drawStringArea)(JNIEnv *e, jobject o, jint win, jint gc, jbyteArray s, jint x, jint y, jint width)
{
	char *t = cstr(e, s);
	int n, *cp = utf8(t, &n);
	DRAW(win, gc) {
		Face *f = get(FONT, g->font);
		for (int i = 0; f && i < n; y += f->size) {
			int end = i + 1, cut = 0;
			while (end < n && text_width(f, f->size, f->attr, cp + i, end + 1 - i) <= width)
				if (cp[end++] == ' ')
					cut = end - 1;
			if (end < n && cut > i)
				end = cut;
			gc_text(w, g, cp + i, end - i, x, y);
			for (i = end; i < n && cp[i] == ' '; i++)
				;
		}
	}
	DONE;
	free(cp);
	free(t);
}

FN(void, gui_Graphics, drawChar)(JNIEnv *e, jobject o, jint win, jint gc, jchar c, jint x, jint y)
{
	int cp = c;
	DRAW(win, gc) gc_text(w, g, &cp, 1, x, y);
	DONE;
}

/* ---------- Font ---------- */

#define FONT_DO(id) LOCK; Face *f = get(FONT, id); if (f)

FN(jint, gui_Font, createFont)(JNIEnv *e, jobject o, jbyteArray name, jint size)
{
	return font_new(e, name, size);
}

FN(void, gui_Font, destoryFont)(JNIEnv *e, jobject o, jint id)
{
	FONT_DO(id) {
		free(f->data);
		free(f);
		drop(id);
	}
	UNLOCK;
}

FN(jint, gui_Font, getSize)(JNIEnv *e, jobject o, jint id)
{
	jint v = 0;
	FONT_DO(id) v = f->size;
	UNLOCK;
	return v;
}

FN(jint, gui_Font, getBaseLine)(JNIEnv *e, jobject o, jint id)
{
	jint v = 0;
	FONT_DO(id) v = font_base(f, f->size);
	UNLOCK;
	return v;
}

FN(jint, gui_Font, getDescent)(JNIEnv *e, jobject o, jint id)
{
	jint v = 0;
	FONT_DO(id) v = f->size - font_base(f, f->size);
	UNLOCK;
	return v;
}

FN(void, gui_Font, setSize)(JNIEnv *e, jobject o, jint id, jshort size)
{
	FONT_DO(id) f->size = size;
	UNLOCK;
}

FN(void, gui_Font, setRotation)(JNIEnv *e, jobject o, jint id, jshort rotation)
{
	FONT_DO(id) f->rot = rotation;
	UNLOCK;
}

FN(void, gui_Font, setAttribute)(JNIEnv *e, jobject o, jint id, jint attribute)
{
	FONT_DO(id) f->attr = attribute;
	UNLOCK;
}

FN(jint, gui_Font, setInvert)(JNIEnv *e, jobject o, jint id, jboolean invert)
{
	FONT_DO(id) f->invert = invert;
	UNLOCK;
	return 0;
}

/* Java chars as code points */
static int *codepoints(const jchar *s, int n)
{
	int *cp = malloc((n + 1) * sizeof(int));
	for (int i = 0; i < n; i++)
		cp[i] = s[i];
	return cp;
}

static jint chars_width(Face *f, int size, const jchar *s, int n)
{
	int *cp = codepoints(s, n);
	jint v = text_width(f, size, f->attr, cp, n);
	free(cp);
	return v;
}

FN(jint, gui_Font, getStringWidth)(JNIEnv *e, jobject o, jint id, jstring str)
{
	jint v = 0, n = (*e)->GetStringLength(e, str);
	const jchar *s = (*e)->GetStringChars(e, str, NULL);
	FONT_DO(id) v = chars_width(f, f->size, s, n);
	UNLOCK;
	(*e)->ReleaseStringChars(e, str, s);
	return v;
}

/* ---------- BufferedImage and its BufferedFont ---------- */

FN(jint, gui_BufferedImage, getBuffer)(JNIEnv *e, jobject o, jint w, jint h)
{
	Surf *s = malloc(sizeof *s);
	surf_init(s, w, h);
	LOCK;
	jint id = put(SURF, s);
	UNLOCK;
	return id;
}

#define BUF_DO(id) LOCK; Surf *s = get(SURF, id); if (s)

FN(void, gui_BufferedImage, clear)(JNIEnv *e, jobject o, jint buf, jint w, jint h)
{
	BUF_DO(buf) fill(s, 0, 0, s->w, s->h, 0xFFFFFF);
	UNLOCK;
}

FN(void, gui_BufferedImage, fillRect)(JNIEnv *e, jobject o, jint buf, jint x, jint y, jint w, jint h, jint color, jint mw, jint mh)
{
	BUF_DO(buf) fill(s, x, y, w, h, color & 0xFFFFFF);
	UNLOCK;
}

FN(void, gui_BufferedImage, drawPoint)(JNIEnv *e, jobject o, jint buf, jint x, jint y, jint mw, jint mh, jint color)
{
	BUF_DO(buf) pset(s, x, y, color & 0xFFFFFF);
	UNLOCK;
}

/* glyphs only, in the image's colour, y the baseline */
FN(void, gui_BufferedImage, drawChars)(JNIEnv *e, jobject o, jint ft, jint buf, jcharArray chars, jint x, jint y, jint w, jint h, jint size)
{
	jint color = geti(e, o, "color"), n = (*e)->GetArrayLength(e, chars);
	jchar *c = (*e)->GetCharArrayElements(e, chars, NULL);
	int *cp = codepoints(c, n);
	BUF_DO(buf) {
		Face *f = get(FONT, ft);
		if (f)
			text(s, f, size, cp, n, x, y, color & 0xFFFFFF, 0, 0);
	}
	UNLOCK;
	free(cp);
	(*e)->ReleaseCharArrayElements(e, chars, c, JNI_ABORT);
}

typedef struct { Surf now, orig; } Img;

FN(void, gui_BufferedImage, drawImage)(JNIEnv *e, jobject o, jint buf, jint pImage, jint x, jint y, jint w, jint h)
{
	BUF_DO(buf) {
		Img *im = get(IMG, pImage);
		if (im)
			blit(s, &im->now, x, y);
	}
	UNLOCK;
}

FN(void, gui_BufferedImage, destroy)(JNIEnv *e, jobject o, jint buf)
{
	BUF_DO(buf) {
		free(s->px);
		free(s);
		drop(buf);
	}
	UNLOCK;
}

FN(void, gui_BufferedImage_00024BufferedFont, initial)(JNIEnv *e, jobject o)
{
}

FN(jint, gui_BufferedImage_00024BufferedFont, createFont)(JNIEnv *e, jobject o, jbyteArray name)
{
	return font_new(e, name, 0);
}

FN(void, gui_BufferedImage_00024BufferedFont, destroy)(JNIEnv *e, jobject o, jint ft)
{
	Java_com_bradedex_gui_Font_destoryFont(e, o, ft);
}

FN(void, gui_BufferedImage_00024BufferedFont, setSize)(JNIEnv *e, jobject o, jint ft, jint size)
{
	Java_com_bradedex_gui_Font_setSize(e, o, ft, size);
}

FN(jint, gui_BufferedImage_00024BufferedFont, getCharsWidth)(JNIEnv *e, jobject o, jint ft, jcharArray cs, jint size)
{
	jint v = 0, n = (*e)->GetArrayLength(e, cs);
	jchar *c = (*e)->GetCharArrayElements(e, cs, NULL);
	FONT_DO(ft) v = chars_width(f, size, c, n);
	UNLOCK;
	(*e)->ReleaseCharArrayElements(e, cs, c, JNI_ABORT);
	return v;
}

/* nothing is cached for buffered fonts */
FN(void, gui_BufferedImage_00024BufferedFont, clearBuffer)(JNIEnv *e, jclass c)
{
}

/* ---------- ImageDecoder ---------- */

enum { NOTSUPPORT = -1, BMP, JPG, GIF, PNG };

/* the format by its first bytes, and the bits per pixel that the file holds */
static int sniff(const unsigned char *d, int n, int *level)
{
	static const int png_channels[7] = {1, 0, 3, 1, 2, 0, 4};
	int w, h, comp = 0;
	if (n > 30 && d[0] == 'B' && d[1] == 'M')
		return *level = d[28] | d[29] << 8, BMP;
	if (n > 3 && d[0] == 0xFF && d[1] == 0xD8)
		return *level = stbi_info_from_memory(d, n, &w, &h, &comp) ? comp * 8 : 0, JPG;
	if (n > 10 && !memcmp(d, "GIF8", 4))
		return *level = (d[10] & 7) + 1, GIF;
	if (n > 25 && !memcmp(d, "\x89PNG", 4))
		return *level = d[24] * (d[25] < 7 ? png_channels[d[25]] : 0), PNG;
	return NOTSUPPORT;
}

FN(void, gui_image_ImageDecoder, decode)(JNIEnv *e, jobject o, jbyteArray data)
{
	jsize n = (*e)->GetArrayLength(e, data);
	unsigned char *d = malloc(n + 1);
	(*e)->GetByteArrayRegion(e, data, 0, n, (jbyte *)d);
	int level = 0, type = sniff(d, n, &level), w = 0, h = 0, comp;
	unsigned char *rgba = type == NOTSUPPORT ? NULL : stbi_load_from_memory(d, n, &w, &h, &comp, 4);
	jint id = 0;
	if (rgba) {
		Img *im = calloc(1, sizeof *im);
		surf_init(&im->orig, w, h);
		for (int i = 0; i < w * h; i++) {
			const unsigned char *p = rgba + 4 * i;
			im->orig.px[i] = mix(0xFFFFFF, p[0] << 16 | p[1] << 8 | p[2], p[3]);
		}
		im->now = im->orig;
		stbi_image_free(rgba);
		LOCK;
		id = put(IMG, im);
		UNLOCK;
	} else
		type = NOTSUPPORT;
	free(d);
	seti(e, o, "type", type);
	seti(e, o, "width", id ? w : 0);
	seti(e, o, "height", id ? h : 0);
	seti(e, o, "level", id ? level : 0);
	seti(e, o, "pImage", id);
}

FN(void, gui_image_ImageDecoder, getPixelMetrix)(JNIEnv *e, jobject o, jint pImage, jobjectArray pixel, jint type)
{
	LOCK;
	Img *im = get(IMG, pImage);
	for (int y = 0; im && y < im->now.h && y < (*e)->GetArrayLength(e, pixel); y++) {
		jintArray row = (*e)->GetObjectArrayElement(e, pixel, y);
		jsize w = (*e)->GetArrayLength(e, row);
		(*e)->SetIntArrayRegion(e, row, 0, w < im->now.w ? w : im->now.w, (jint *)im->now.px + (size_t)y * im->now.w);
		(*e)->DeleteLocalRef(e, row);
	}
	UNLOCK;
}

/* scales from the decoded pixels, so that sizes do not compound */
FN(void, gui_image_ImageDecoder, resample)(JNIEnv *e, jobject o, jint pImage, jint w, jint h)
{
	LOCK;
	Img *im = get(IMG, pImage);
	if (im && w > 0 && h > 0) {
		if (im->now.px != im->orig.px)
			free(im->now.px);
		surf_init(&im->now, w, h);
		stbir_resize_uint8((unsigned char *)im->orig.px, im->orig.w, im->orig.h, 0, (unsigned char *)im->now.px, w, h, 0, 4);
	}
	UNLOCK;
}

FN(void, gui_image_ImageDecoder, destroy)(JNIEnv *e, jobject o, jint pImage)
{
	LOCK;
	Img *im = get(IMG, pImage);
	if (im) {
		if (im->now.px != im->orig.px)
			free(im->now.px);
		free(im->orig.px);
		free(im);
		drop(pImage);
	}
	UNLOCK;
}

/* ---------- events ---------- */

enum { ERRMASK, WINMASK, KEYMASK, MSEMASK };
enum { ERROR = -1, NONE, EXPOSURE, BUTTON_DOWN, BUTTON_UP, MOUSE_ENTER, MOUSE_EXIT, MOUSE_POSITION = 7,
	KEY_DOWN, KEY_UP, FDINPUT = 12, REFRESH = 256 };

static Bool of_window(Display *d, XEvent *ev, XPointer w)
{
	return ev->xany.window == (Window)w;
}

/* the reader's key values (KeyEvent) */
static int key_value(KeySym k)
{
	if (k >= XK_0 && k <= XK_9)
		return 0x1e + (k - XK_0);
	switch (k) {
	case XK_Escape: return 0x28;
	case XK_Return: return 0x29;
	case XK_Down: return 0x2a;
	case XK_Up: return 0x2b;
	}
	return 0;
}

static int pointer(JNIEnv *e, jobject pump, int x, int y, int type)
{
	jobject m = field(e, pump, "mouseEvent", "Lcom/bradedex/gui/event/MouseEvent;");
	seti(e, m, "x", x);
	seti(e, m, "y", y);
	return type;
}

/* the event type to hand on, or NONE when its mask is off */
static int translate(JNIEnv *e, jobject pump, Win *w, XEvent *ev)
{
	int m = w->mask;
	switch (ev->type) {
	case Expose: {
		XExposeEvent *x = &ev->xexpose;
		show(w, x->x, x->y, x->width, x->height);
		if (!(m & 1 << WINMASK))
			return NONE;
		jobject we = field(e, pump, "windowEvent", "Lcom/bradedex/gui/event/WindowEvent;");
		seti(e, we, "x", x->x);
		seti(e, we, "y", x->y);
		seti(e, we, "w", x->width);
		seti(e, we, "h", x->height);
		return EXPOSURE;
	}
	case KeyPress:
	case KeyRelease: {
		char s[8];
		KeySym k = 0;
		if (!(m & 1 << KEYMASK))
			return NONE;
		int n = XLookupString(&ev->xkey, s, sizeof s, &k, NULL);
		jobject ke = field(e, pump, "keyEvent", "Lcom/bradedex/gui/event/KeyEvent;");
		(*e)->SetCharField(e, ke, fid(e, ke, "ch", "C"), n > 0 ? (unsigned char)s[0] : 0);
		seti(e, ke, "scancode", key_value(k));
		seti(e, ke, "mode", 0);
		return ev->type == KeyPress ? KEY_DOWN : KEY_UP;
	}
	}
	if (!(m & 1 << MSEMASK))
		return NONE;
	switch (ev->type) {
	case ButtonPress: return pointer(e, pump, ev->xbutton.x, ev->xbutton.y, BUTTON_DOWN);
	case ButtonRelease: return pointer(e, pump, ev->xbutton.x, ev->xbutton.y, BUTTON_UP);
	case MotionNotify: return pointer(e, pump, ev->xmotion.x, ev->xmotion.y, MOUSE_POSITION);
	case EnterNotify: return pointer(e, pump, ev->xcrossing.x, ev->xcrossing.y, MOUSE_ENTER);
	case LeaveNotify: return pointer(e, pump, ev->xcrossing.x, ev->xcrossing.y, MOUSE_EXIT);
	}
	return NONE;
}

/* never blocks: the next event of the pump's window, or NONE */
FN(jint, gui_event_EventPump, getNextEvent)(JNIEnv *e, jobject pump)
{
	jint id = geti(e, field(e, pump, "w", "Lcom/bradedex/gui/Window;"), "windowID");
	jint bus = geti(e, field(e, pump, "dbusEvent", "Lcom/bradedex/gui/event/DBusEvent;"), "hDBus");
	int type = NONE;
	XEvent ev;
	LOCK;
	Win *w = get(WIN, id);
	if (w) {
		XSync(dpy, False);
		if (nerr) {
			short code = errq[0];
			memmove(errq, errq + 1, --nerr * sizeof *errq);
			if (w->mask & 1 << ERRMASK) {
				jobject ee = field(e, pump, "errorEvent", "Lcom/bradedex/gui/event/ErrorEvent;");
				(*e)->SetShortField(e, ee, fid(e, ee, "errCode", "S"), code);
				type = ERROR;
			}
		}
		if (type == NONE && w->refresh) {
			w->refresh = 0;
			if (w->mask & 1 << WINMASK)
				type = REFRESH;
		}
		while (type == NONE && XCheckIfEvent(dpy, &ev, of_window, (XPointer)w->xw))
			type = translate(e, pump, w, &ev);
	}
	DBusConnection *c = get(BUS, bus);
	if (type == NONE && c) {
		int fd = -1;
		struct pollfd p = {0, POLLIN, 0};
		if (dbus_connection_get_unix_fd(c, &fd))
			p.fd = fd;
		if ((fd >= 0 && poll(&p, 1, 0) > 0) || dbus_connection_get_dispatch_status(c) == DBUS_DISPATCH_DATA_REMAINS)
			type = FDINPUT;
	}
	UNLOCK;
	return type;
}

FN(void, gui_event_EventPump, drainEvent)(JNIEnv *e, jobject pump)
{
	LOCK;
	if (dpy)
		XFlush(dpy);
	UNLOCK;
}

/* ---------- D-Bus ---------- */

FN(jint, gui_event_DBusEvent, dbusInit)(JNIEnv *e, jobject o)
{
	DBusError err;
	dbus_error_init(&err);
	jint id = 0;
	LOCK;
	DBusConnection *c = dbus_bus_get_private(DBUS_BUS_SESSION, &err);
	if (c) {
		dbus_connection_set_exit_on_disconnect(c, FALSE);
		dbus_bus_add_match(c, "type='signal'", &err);
		dbus_connection_flush(c);
		id = put(BUS, c);
	} else
		fprintf(stderr, "dbusInit: %s\n", err.message);
	UNLOCK;
	dbus_error_free(&err);
	return id;
}

FN(void, gui_event_DBusEvent, dbusRead)(JNIEnv *e, jobject o, jint h)
{
	LOCK;
	DBusConnection *c = get(BUS, h);
	if (c)
		dbus_connection_read_write(c, 0);
	UNLOCK;
}

FN(jint, gui_event_DBusEvent, dbusPopMsg)(JNIEnv *e, jobject o, jint h)
{
	jint id = 0;
	LOCK;
	DBusConnection *c = get(BUS, h);
	DBusMessage *m = c ? dbus_connection_pop_message(c) : NULL;
	if (m)
		id = put(MSG, m);
	UNLOCK;
	return id;
}

FN(void, gui_event_DBusEvent, dbusReleaseMsg)(JNIEnv *e, jobject o, jint msg)
{
	LOCK;
	DBusMessage *m = get(MSG, msg);
	if (m) {
		dbus_message_unref(m);
		drop(msg);
	}
	UNLOCK;
}

FN(jboolean, gui_event_DBusEvent, dbusCheckSignal)(JNIEnv *e, jobject o, jint msg, jbyteArray iface, jbyteArray name)
{
	char *i = cstr(e, iface), *n = cstr(e, name);
	LOCK;
	DBusMessage *m = get(MSG, msg);
	jboolean v = m && dbus_message_is_signal(m, i, n);
	UNLOCK;
	free(i);
	free(n);
	return v;
}

FN(jstring, gui_event_DBusEvent, getStringArgument)(JNIEnv *e, jobject o, jint msg)
{
	DBusMessageIter it;
	const char *s = NULL;
	LOCK;
	DBusMessage *m = get(MSG, msg);
	if (m && dbus_message_iter_init(m, &it))
		do
			if (dbus_message_iter_get_arg_type(&it) == DBUS_TYPE_STRING)
				dbus_message_iter_get_basic(&it, &s);
		while (!s && dbus_message_iter_next(&it));
	jstring v = s ? (*e)->NewStringUTF(e, s) : NULL;
	UNLOCK;
	return v;
}

/* ---------- files ---------- */

#define PATH_DO(name) char *p = cstr(e, name); struct stat st; int ok = stat(p, &st) == 0; free(p);

FN(jboolean, io_File, exist)(JNIEnv *e, jobject o, jbyteArray name)
{
	PATH_DO(name) return ok;
}

FN(jboolean, io_File, isDirectory)(JNIEnv *e, jobject o, jbyteArray name)
{
	PATH_DO(name) return ok && S_ISDIR(st.st_mode);
}

FN(jboolean, io_File, isFile)(JNIEnv *e, jobject o, jbyteArray name)
{
	PATH_DO(name) return ok && S_ISREG(st.st_mode);
}

FN(jstring, io_File, getModifiedDate)(JNIEnv *e, jobject o, jbyteArray name)
{
	char s[32];
	struct tm tm;
	PATH_DO(name) if (!ok)
		return NULL;
	strftime(s, sizeof s, "%Y-%m-%d %H:%M:%S", localtime_r(&st.st_mtime, &tm));
	return (*e)->NewStringUTF(e, s);
}

FN(void, io_File, mkdir)(JNIEnv *e, jobject o, jbyteArray name)
{
	char *p = cstr(e, name);
	mkdir(p, 0777);
	free(p);
}

FN(jstring, io_File, getCurrentDir)(JNIEnv *e, jobject o)
{
	char s[4096];
	return getcwd(s, sizeof s) ? (*e)->NewStringUTF(e, s) : NULL;
}

FN(jint, io_File, openDir)(JNIEnv *e, jobject o, jbyteArray name)
{
	char *p = cstr(e, name);
	DIR *d = opendir(p);
	free(p);
	LOCK;
	jint id = d ? put(DIRS, d) : 0;
	UNLOCK;
	return id;
}

FN(jstring, io_File, getNextFileName)(JNIEnv *e, jobject o, jint h)
{
	LOCK;
	DIR *d = get(DIRS, h);
	struct dirent *de = d ? readdir(d) : NULL;
	jstring s = de ? (*e)->NewStringUTF(e, de->d_name) : NULL;
	UNLOCK;
	return s;
}

FN(void, io_File, closeDir)(JNIEnv *e, jobject o, jint h)
{
	LOCK;
	DIR *d = get(DIRS, h);
	if (d) {
		closedir(d);
		drop(h);
	}
	UNLOCK;
}

/* opens into the stream's fp field; fp stays 0 when the file can't be opened */
static jboolean stream_open(JNIEnv *e, jobject o, jbyteArray name, const char *mode)
{
	char *p = cstr(e, name);
	FILE *f = fopen(p, mode);
	free(p);
	LOCK;
	jint id = f ? put(FIL, f) : 0;
	UNLOCK;
	seti(e, o, "fp", id);
	return id != 0;
}

static void stream_close(jint h)
{
	LOCK;
	FILE *f = get(FIL, h);
	if (f) {
		fclose(f);
		drop(h);
	}
	UNLOCK;
}

#define FILE_DO(h) LOCK; FILE *f = get(FIL, h); if (f)

static long file_left(FILE *f)
{
	struct stat st;
	long at = ftell(f);
	return fstat(fileno(f), &st) == 0 && st.st_size > at ? st.st_size - at : 0;
}

FN(jboolean, io_FileInputStream, open)(JNIEnv *e, jobject o, jbyteArray name)
{
	return stream_open(e, o, name, "rb");
}

FN(void, io_FileInputStream, close)(JNIEnv *e, jobject o, jint h)
{
	stream_close(h);
}

FN(jint, io_FileInputStream, available)(JNIEnv *e, jobject o, jint h)
{
	jint v = 0;
	FILE_DO(h) v = (jint)file_left(f);
	UNLOCK;
	return v;
}

FN(jint, io_FileInputStream, read)(JNIEnv *e, jobject o, jint h)
{
	jint v = -1;
	FILE_DO(h) v = fgetc(f);
	UNLOCK;
	return v < 0 ? -1 : v;
}

FN(jint, io_FileInputStream, readBytes)(JNIEnv *e, jobject o, jint h, jbyteArray b, jint off, jint len)
{
	char *buf = malloc(len > 0 ? len : 1);
	size_t n = 0;
	FILE_DO(h) n = fread(buf, 1, len > 0 ? len : 0, f);
	UNLOCK;
	(*e)->SetByteArrayRegion(e, b, off, n, (jbyte *)buf);
	free(buf);
	return n == 0 && len > 0 ? -1 : (jint)n;
}

FN(jlong, io_FileInputStream, skip)(JNIEnv *e, jobject o, jint h, jlong n)
{
	long k = 0;
	FILE_DO(h) {
		k = file_left(f);
		if (n < k)
			k = n;
		fseek(f, k, SEEK_CUR);
	}
	UNLOCK;
	return k;
}

FN(jint, io_FileInputStream, tellPosition)(JNIEnv *e, jobject o, jint h)
{
	jint v = -1;
	FILE_DO(h) v = ftell(f);
	UNLOCK;
	return v;
}

FN(jint, io_FileInputStream, seekPosition)(JNIEnv *e, jobject o, jint h, jint pos)
{
	jint v = -1;
	FILE_DO(h) v = fseek(f, pos, SEEK_SET);
	UNLOCK;
	return v;
}

FN(void, io_FileOutputStream, open)(JNIEnv *e, jobject o, jbyteArray name, jboolean append)
{
	stream_open(e, o, name, append ? "ab" : "wb");
}

FN(void, io_FileOutputStream, write)(JNIEnv *e, jobject o, jint h, jbyte b)
{
	FILE_DO(h) fputc((unsigned char)b, f);
	UNLOCK;
}

FN(void, io_FileOutputStream, writeBytes)(JNIEnv *e, jobject o, jint h, jbyteArray b, jint start, jint len)
{
	jbyte *p = (*e)->GetByteArrayElements(e, b, NULL);
	FILE_DO(h) fwrite(p + start, 1, len, f);
	UNLOCK;
	(*e)->ReleaseByteArrayElements(e, b, p, JNI_ABORT);
}

FN(void, io_FileOutputStream, close)(JNIEnv *e, jobject o, jint h)
{
	stream_close(h);
}

/* ---------- the device: LED, Debug, State, StringTable ---------- */

FN(void, device_LED, createLED)(JNIEnv *e, jobject o)
{
	fprintf(stderr, "LED: ready\n");
}

FN(void, device_LED, post)(JNIEnv *e, jobject o)
{
	fprintf(stderr, "LED: blink\n");
}

FN(void, device_LED, destroyLED)(JNIEnv *e, jobject o)
{
	fprintf(stderr, "LED: off\n");
}

FN(void, gui_Debug, output)(JNIEnv *e, jclass c, jbyteArray out)
{
	char *s = cstr(e, out);
	fprintf(stderr, "%s\n", s);
	free(s);
}

static jint setting(const char *name)
{
	const char *v = getenv(name);
	return v && *v ? atoi(v) : -1;
}

FN(jint, util_State, battery)(JNIEnv *e, jclass c) { return setting("BRADEDEX_BATTERY"); }
FN(jint, util_State, charge)(JNIEnv *e, jclass c) { return setting("BRADEDEX_CHARGE"); }
FN(jint, util_State, mp3)(JNIEnv *e, jclass c) { return setting("BRADEDEX_MP3"); }
FN(jint, util_State, language)(JNIEnv *e, jclass c) { return setting("BRADEDEX_LANGUAGE"); }

#define STRINGS 1024
typedef struct { char *s[STRINGS]; } Table;

/* lines "id text" from BRADEDEX_STRINGS, else strings.txt beside this library */
FN(jint, util_StringTable, createTable)(JNIEnv *e, jobject o)
{
	char path[4096], line[1024];
	const char *set = getenv("BRADEDEX_STRINGS");
	Dl_info dl;
	if (set && *set)
		snprintf(path, sizeof path, "%s", set);
	else if (dladdr((void *)Agent_OnLoad, &dl) && dl.dli_fname) {
		snprintf(path, sizeof path, "%s", dl.dli_fname);
		char *slash = strrchr(path, '/');
		snprintf(slash ? slash + 1 : path, sizeof path - (slash ? slash + 1 - path : 0), "strings.txt");
	}
	FILE *f = fopen(path, "r");
	if (!f)
		return 0;
	Table *t = calloc(1, sizeof *t);
	while (fgets(line, sizeof line, f)) {
		int id, at;
		line[strcspn(line, "\r\n")] = 0;
		if (sscanf(line, "%d %n", &id, &at) == 1 && id >= 0 && id < STRINGS) {
			free(t->s[id]);
			t->s[id] = strdup(line + at);
		}
	}
	fclose(f);
	LOCK;
	jint id = put(TABLE, t);
	UNLOCK;
	return id;
}

FN(jstring, util_StringTable, getString)(JNIEnv *e, jobject o, jint table, jint id)
{
	LOCK;
	Table *t = get(TABLE, table);
	jstring s = t && id >= 0 && id < STRINGS && t->s[id] ? (*e)->NewStringUTF(e, t->s[id]) : NULL;
	UNLOCK;
	return s;
}

FN(void, util_StringTable, destroy)(JNIEnv *e, jobject o, jint table)
{
	LOCK;
	Table *t = get(TABLE, table);
	if (t) {
		for (int i = 0; i < STRINGS; i++)
			free(t->s[i]);
		free(t);
		drop(table);
	}
	UNLOCK;
}
