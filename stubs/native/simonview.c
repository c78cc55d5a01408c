/*
 * Stand-in for libsimonview, the native CAD renderer behind SimonViewJni, which is not here. It
 * draws nothing: it keeps a 2D view transform, reads layers, layouts and extents from a DXF's
 * text (other files get layer "0" and layout Model), searches a DXF's entity texts (other files'
 * bytes) for text, writes the markups handed to it into a one-page PDF and gives a plain PNG as
 * thumbnail. A licence is always refused.
 */
#include <ctype.h>
#include <jni.h>
#include <locale.h>
#include <math.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#define FN(name) JNICALL Java_com_brirotix_simonview_viewer_SimonViewJni_##name

typedef struct { char *name; int color, on; } Name;
typedef struct { Name *at; int n; } List;
typedef struct { int kind, color, closed, n; float v[7]; float *pts; char *text; } Markup;
enum { LINE, PATH, ELLIPSE, TEXT };

/* The view: W x H pixels, s pixels per model unit, model point (cx, cy) at the centre, y up. */
static int W, H, background, preset, renderMode;
static float s = 1, cx, cy;
/* The open document: its bytes, layers, layouts (Model first) and the extents of its entities. */
static char *data, *texts;
static long size;
static List layers, layouts, table;
static int active, hasExt;
static float ext[4];
static char *font;
static Markup *marks;
static int nMarks;

static int find(List *l, const char *name) {
  for (int i = 0; i < l->n; i++)
    if (!strcmp(l->at[i].name, name)) return i;
  return -1;
}

static int add(List *l, const char *name, int color) {
  int i = find(l, name);
  if (i < 0) {
    l->at = realloc(l->at, (l->n + 1) * sizeof(Name));
    i = l->n++;
    l->at[i].name = strdup(name);
    for (char *c = l->at[i].name; *c; c++) if (*c & 0x80) *c = '?';
    l->at[i].color = color;
    l->at[i].on = color >= 0;
  }
  return i;
}

static void clear(List *l) {
  for (int i = 0; i < l->n; i++) free(l->at[i].name);
  free(l->at);
  l->at = NULL;
  l->n = 0;
}

static char *line(char **p, char *end) {
  char *start = *p, *e;
  if (start >= end) return NULL;
  e = memchr(start, '\n', end - start);
  if (!e) e = end;
  *p = e + 1;
  while (e > start && (e[-1] == '\r' || e[-1] == ' ')) e--;
  *e = 0;
  while (*start == ' ') start++;
  return start;
}

/* Group code / value lines: group 8 names layers, LAYER table entries give colours (negative:
 * off), a LAYOUT object's name follows its AcDbLayout marker, and ENTITIES give the extents and
 * the texts (group 1), kept at their offsets in texts for the search. */
static void readDxf(void) {
  char *buf = malloc(size + 1), *p = buf, *code, *value, *section = "", *object = "", *name = NULL;
  int layerColor = 7, inLayout = 0;
  memcpy(buf, data, size);
  texts = calloc(size + 1, 1);
  while ((code = line(&p, buf + size)) && (value = line(&p, buf + size))) {
    int c = atoi(code);
    if (c == 0) {
      if (name) add(&table, name, layerColor);
      name = NULL;
      layerColor = 7;
      object = value;
      inLayout = 0;
    } else if (c == 2 && !strcmp(object, "SECTION")) section = value;
    else if (c == 2 && !strcmp(object, "LAYER")) name = value;
    else if (c == 62 && !strcmp(object, "LAYER")) layerColor = atoi(value);
    else if (c == 8) add(&layers, value, 7);
    else if (c == 100 && !strcmp(object, "LAYOUT")) inLayout = !strcmp(value, "AcDbLayout");
    else if (c == 1 && inLayout) inLayout = 0, add(&layouts, value, 7);
    else if (c >= 10 && c < 29 && c % 10 < 9 && !strcmp(section, "ENTITIES")) {
      float v = atof(value);
      int i = c >= 20;
      if (!(hasExt & (1 << i))) ext[i] = ext[i + 2] = v;
      hasExt |= 1 << i;
      ext[i] = fminf(ext[i], v);
      ext[i + 2] = fmaxf(ext[i + 2], v);
    }
    if (c == 1 && !strcmp(section, "ENTITIES")) memcpy(texts + (value - buf), value, strlen(value));
  }
  for (int i = 0; i < layers.n; i++) {
    int t = find(&table, layers.at[i].name);
    if (t >= 0) layers.at[i].color = table.at[t].color, layers.at[i].on = table.at[t].color >= 0;
  }
  free(buf);
}

static int fit(float x0, float y0, float x1, float y1) {
  float w = fabsf(x1 - x0), h = fabsf(y1 - y0);
  if (W <= 0 || H <= 0 || (w <= 0 && h <= 0)) return 0;
  s = fminf(w > 0 ? W / w : INFINITY, h > 0 ? H / h : INFINITY);
  cx = (x0 + x1) / 2;
  cy = (y0 + y1) / 2;
  return 1;
}

static int zoomExtents(void) {
  if (hasExt == 3) return fit(ext[0], ext[1], ext[2], ext[3]);
  s = 1;
  cx = W / 2.0f;
  cy = H / 2.0f;
  return 1;
}

static void closeDocument(void) {
  free(data);
  free(texts);
  data = texts = NULL;
  clear(&layers);
  clear(&layouts);
  clear(&table);
  active = hasExt = 0;
}

static jobjectArray names(JNIEnv *env, List *l) {
  jobjectArray result;
  if (!data) return NULL;
  result = (*env)->NewObjectArray(env, l->n, (*env)->FindClass(env, "java/lang/String"), NULL);
  for (int i = 0; i < l->n; i++)
    (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, l->at[i].name));
  return result;
}

static int layerIndex(JNIEnv *env, jstring name) {
  const char *c = (*env)->GetStringUTFChars(env, name, NULL);
  int i = find(&layers, c);
  (*env)->ReleaseStringUTFChars(env, name, c);
  return i;
}

JNIEXPORT jboolean FN(init)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jboolean FN(finit)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jboolean FN(createRenderer)(JNIEnv *env, jclass c, jint w, jint h) {
  W = w;
  H = h;
  return zoomExtents();
}
JNIEXPORT jboolean FN(destroyRenderer)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jboolean FN(onSize)(JNIEnv *env, jclass c, jint w, jint h) {
  W = w;
  H = h;
  return 1;
}
JNIEXPORT jboolean FN(renderFrame)(JNIEnv *env, jclass c) { return data != NULL; }

JNIEXPORT jboolean FN(open)(JNIEnv *env, jclass c, jstring path) {
  const char *p = (*env)->GetStringUTFChars(env, path, NULL);
  FILE *f = fopen(p, "rb");
  size_t len = strlen(p);
  closeDocument();
  if (f) {
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    fseek(f, 0, SEEK_SET);
    data = malloc(size + 1);
    size = fread(data, 1, size, f);
    fclose(f);
    add(&layouts, "Model", 7);
    if (len > 4 && !strcasecmp(p + len - 4, ".dxf")) {
      locale_t cLocale = newlocale(LC_ALL_MASK, "C", (locale_t) 0), old = uselocale(cLocale);
      readDxf();
      uselocale(old);
      freelocale(cLocale);
    }
    if (!layers.n) add(&layers, "0", 7);
  }
  (*env)->ReleaseStringUTFChars(env, path, p);
  return data != NULL;
}

JNIEXPORT jboolean FN(close)(JNIEnv *env, jclass c) {
  closeDocument();
  return 1;
}

JNIEXPORT jboolean FN(coordScreenToModel)(JNIEnv *env, jclass c, jfloat x, jfloat y,
    jfloatArray model, jint from) {
  float p[3] = {cx + (x - W / 2.0f) / s, cy - (y - H / 2.0f) / s, 0};
  if ((*env)->GetArrayLength(env, model) < from + 3) return 0;
  (*env)->SetFloatArrayRegion(env, model, from, 3, p);
  return 1;
}

JNIEXPORT jfloatArray FN(coordModelToScreen)(JNIEnv *env, jclass c, jfloatArray model, jint from) {
  float p[3];
  jfloatArray result;
  if ((*env)->GetArrayLength(env, model) < from + 3) return NULL;
  (*env)->GetFloatArrayRegion(env, model, from, 3, p);
  p[0] = W / 2.0f + (p[0] - cx) * s;
  p[1] = H / 2.0f - (p[1] - cy) * s;
  result = (*env)->NewFloatArray(env, 3);
  (*env)->SetFloatArrayRegion(env, result, 0, 3, p);
  return result;
}

JNIEXPORT jboolean FN(zoom)(JNIEnv *env, jclass c, jfloat step) {
  if (step <= 0) return 0;
  s *= step;
  return 1;
}
JNIEXPORT jboolean FN(dolly)(JNIEnv *env, jclass c, jfloat x, jfloat y) {
  cx -= x / s;
  cy += y / s;
  return 1;
}
JNIEXPORT jboolean FN(zoomExt)(JNIEnv *env, jclass c) { return zoomExtents(); }
JNIEXPORT jboolean FN(zoomRect)(JNIEnv *env, jclass c, jfloat l, jfloat t, jfloat r, jfloat b) {
  return fit(l, t, r, b);
}

JNIEXPORT jboolean FN(set3DView)(JNIEnv *env, jclass c, jint view) {
  if (view < 0 || view > 9) return 0;
  preset = view;
  return 1;
}
JNIEXPORT jboolean FN(viewSetRenderMode)(JNIEnv *env, jclass c, jint mode) {
  renderMode = mode;
  return 1;
}
JNIEXPORT jint FN(viewGetRenderMode)(JNIEnv *env, jclass c) { return renderMode; }
/* Top and bottom views in 2D mode stay flat; rotating changes nothing here. */
JNIEXPORT jboolean FN(viewCanRotate)(JNIEnv *env, jclass c) { return preset > 1 || renderMode; }
JNIEXPORT jboolean FN(viewRotate)(JNIEnv *env, jclass c, jfloat a) { return preset > 1 || renderMode; }
JNIEXPORT jboolean FN(viewOrbit)(JNIEnv *env, jclass c, jfloat x, jfloat y) {
  return preset > 1 || renderMode;
}
JNIEXPORT jint FN(getBackgroundColor)(JNIEnv *env, jclass c) { return background; }
JNIEXPORT jboolean FN(setBackgroundColor)(JNIEnv *env, jclass c, jint color) {
  background = color;
  return 1;
}

JNIEXPORT jobjectArray FN(getLayers)(JNIEnv *env, jclass c) { return names(env, &layers); }
JNIEXPORT jobjectArray FN(getLayouts)(JNIEnv *env, jclass c) { return names(env, &layouts); }
JNIEXPORT jboolean FN(isLayerVisible)(JNIEnv *env, jclass c, jstring name) {
  int i = layerIndex(env, name);
  return i >= 0 && layers.at[i].on;
}
JNIEXPORT jboolean FN(setLayerVisible)(JNIEnv *env, jclass c, jstring name, jboolean on) {
  int i = layerIndex(env, name);
  if (i >= 0) layers.at[i].on = on;
  return i >= 0;
}
/* The AutoCAD colour index of the layer's table entry as ARGB; the first nine, else grey. */
JNIEXPORT jint FN(getLayerColor)(JNIEnv *env, jclass c, jstring name) {
  static const int aci[] = {0, 0xff0000, 0xffff00, 0xff00, 0xffff, 0xff, 0xff00ff, 0xffffff,
      0x808080, 0xc0c0c0};
  int i = layerIndex(env, name), color = i >= 0 ? abs(layers.at[i].color) : 7;
  return 0xff000000 | (color < 10 ? aci[color] : 0x808080);
}
JNIEXPORT jstring FN(getActiveLayout)(JNIEnv *env, jclass c) {
  return data ? (*env)->NewStringUTF(env, layouts.at[active].name) : NULL;
}
JNIEXPORT jboolean FN(setActiveLayout)(JNIEnv *env, jclass c, jstring name) {
  const char *n = (*env)->GetStringUTFChars(env, name, NULL);
  int i = find(&layouts, n);
  (*env)->ReleaseStringUTFChars(env, name, n);
  if (i >= 0) active = i;
  return i >= 0;
}
JNIEXPORT jlong FN(getActiveLayoutHandle)(JNIEnv *env, jclass c) { return data ? active + 1 : 0; }
JNIEXPORT jboolean FN(setActiveLayoutHandle)(JNIEnv *env, jclass c, jlong handle) {
  if (!data || handle < 1 || handle > layouts.n) return 0;
  active = handle - 1;
  return 1;
}

JNIEXPORT jboolean FN(haveSelection)(JNIEnv *env, jclass c) { return 0; }
JNIEXPORT jboolean FN(select)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat aperture) { return 0; }
JNIEXPORT void FN(clearSelection)(JNIEnv *env, jclass c) {}
JNIEXPORT jstring FN(getSelectedBlockAttributes)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jfloatArray FN(getSelectedEntityExtents)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jstring FN(getSelectionLayerName)(JNIEnv *env, jclass c) { return NULL; }
JNIEXPORT jfloat FN(getSelectionLength)(JNIEnv *env, jclass c, jboolean whole) { return 0; }
JNIEXPORT jboolean FN(initSnapping)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jboolean FN(uninitSnapping)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jboolean FN(clearSnap)(JNIEnv *env, jclass c) { return 1; }
JNIEXPORT jboolean FN(snap)(JNIEnv *env, jclass c, jfloatArray point) { return 0; }
JNIEXPORT jboolean FN(activateLicense)(JNIEnv *env, jclass c, jstring key, jstring office) {
  return 0;
}
JNIEXPORT jstring FN(getDefaultFont)(JNIEnv *env, jclass c) {
  return font ? (*env)->NewStringUTF(env, font) : NULL;
}
JNIEXPORT void FN(setDefaultFont)(JNIEnv *env, jclass c, jstring path) {
  const char *p = (*env)->GetStringUTFChars(env, path, NULL);
  free(font);
  font = strdup(p);
  (*env)->ReleaseStringUTFChars(env, path, p);
}

/* Occurrences of the text in the searched bytes (a DXF's texts, else the file's), by position
 * (offset + 1): the next one after position, or the one before it going back, wrapping around. Gives {position, number, count},
 * all 0 when there is none. */
JNIEXPORT jlongArray FN(findTextEx)(JNIEnv *env, jclass c, jstring text, jboolean matchCase,
    jboolean wholeWords, jboolean findAll, jlong position, jboolean forward) {
  const char *t = (*env)->GetStringUTFChars(env, text, NULL);
  long len = strlen(t);
  jlong r[3] = {0, 0, 0}, first = 0, last = 0;
  jlongArray result = (*env)->NewLongArray(env, 3);
  const char *d = texts ? texts : data;
  for (long i = 0; d && len && i + len <= size; i++) {
    if (matchCase ? memcmp(d + i, t, len) : strncasecmp(d + i, t, len)) continue;
    if (wholeWords && ((i > 0 && isalnum((unsigned char) d[i - 1]))
        || (i + len < size && isalnum((unsigned char) d[i + len])))) continue;
    last = i + 1;
    if (!r[2]++) first = last;
    if (forward ? !r[0] && last > position : last < position || !position) r[0] = last, r[1] = r[2];
  }
  if (!r[0] && r[2]) r[0] = forward ? first : last, r[1] = forward ? 1 : r[2];
  (*env)->ReleaseStringUTFChars(env, text, t);
  (*env)->SetLongArrayRegion(env, result, 0, 3, r);
  return result;
}

static Markup *mark(int kind, int color) {
  marks = realloc(marks, (nMarks + 1) * sizeof(Markup));
  memset(marks + nMarks, 0, sizeof(Markup));
  marks[nMarks].kind = kind;
  marks[nMarks].color = color;
  return marks + nMarks++;
}

JNIEXPORT jboolean FN(addMarkupLine)(JNIEnv *env, jclass c, jfloat sx, jfloat sy, jfloat sz,
    jfloat ex, jfloat ey, jfloat ez, jint color) {
  Markup *m = mark(LINE, color);
  m->v[0] = sx, m->v[1] = sy, m->v[2] = ex, m->v[3] = ey;
  return 1;
}
JNIEXPORT jboolean FN(addMarkupCircle)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z,
    jfloat radius, jint color) {
  Markup *m = mark(ELLIPSE, color);
  m->v[0] = x, m->v[1] = y, m->v[2] = radius, m->v[3] = 0, m->v[4] = 1;
  return 1;
}
/* Centre, major axis and minor/major ratio. */
JNIEXPORT jboolean FN(addMarkupEllipse)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z,
    jfloat ax, jfloat ay, jfloat az, jfloat ratio, jint color) {
  Markup *m = mark(ELLIPSE, color);
  m->v[0] = x, m->v[1] = y, m->v[2] = ax, m->v[3] = ay, m->v[4] = ratio;
  return 1;
}
JNIEXPORT jboolean FN(addMarkupText)(JNIEnv *env, jclass c, jstring text, jfloat x, jfloat y,
    jfloat z, jfloat height, jint color) {
  const char *t = (*env)->GetStringUTFChars(env, text, NULL);
  Markup *m = mark(TEXT, color);
  m->v[0] = x, m->v[1] = y, m->v[2] = height;
  m->text = strdup(t);
  (*env)->ReleaseStringUTFChars(env, text, t);
  return 1;
}
/* x, y pairs. */
JNIEXPORT jboolean FN(addMarkupPolyline)(JNIEnv *env, jclass c, jfloatArray points, jint color,
    jboolean closed, jboolean fill) {
  Markup *m = mark(PATH, color);
  m->n = (*env)->GetArrayLength(env, points) / 2;
  m->pts = malloc(m->n * 2 * sizeof(float) + 1);
  (*env)->GetFloatArrayRegion(env, points, 0, m->n * 2, m->pts);
  m->closed = closed;
  return 1;
}
JNIEXPORT void FN(deleteMarkup)(JNIEnv *env, jclass c) {
  for (int i = 0; i < nMarks; i++) free(marks[i].pts), free(marks[i].text);
  free(marks);
  marks = NULL;
  nMarks = 0;
}

typedef struct { char *p; size_t n; } Buf;

static void put(Buf *b, const char *format, ...) {
  va_list a;
  int len;
  va_start(a, format);
  len = vsnprintf(NULL, 0, format, a);
  va_end(a);
  b->p = realloc(b->p, b->n + len + 1);
  va_start(a, format);
  vsnprintf(b->p + b->n, len + 1, format, a);
  va_end(a);
  b->n += len;
}

/* The plot area (the extents, or what the view shows) is fitted to a page of the paper size in
 * mm, and the markups are drawn on it in their colours. */
JNIEXPORT jboolean FN(exportToPdf)(JNIEnv *env, jclass c, jstring file, jstring layout,
    jboolean extentsOnly, jfloat widthMm, jfloat heightMm, jstring plotStyle) {
  float pw = widthMm * 72 / 25.4f, ph = heightMm * 72 / 25.4f, a[4], k, ox, oy;
  const char *path;
  long offsets[6];
  Buf b = {NULL, 0};
  FILE *f;
  locale_t cLocale, old;
  if (pw <= 0 || ph <= 0) return 0;
  if (extentsOnly && hasExt == 3) memcpy(a, ext, sizeof a);
  else a[0] = cx - W / 2.0f / s, a[1] = cy - H / 2.0f / s, a[2] = cx + W / 2.0f / s, a[3] = cy + H / 2.0f / s;
  k = a[2] > a[0] && a[3] > a[1] ? fminf(pw / (a[2] - a[0]), ph / (a[3] - a[1])) : 1;
  ox = (pw - (a[2] - a[0]) * k) / 2 - a[0] * k;
  oy = (ph - (a[3] - a[1]) * k) / 2 - a[1] * k;
  cLocale = newlocale(LC_ALL_MASK, "C", (locale_t) 0);
  old = uselocale(cLocale);
  put(&b, "1 w\n");
  for (int i = 0; i < nMarks; i++) {
    Markup *m = marks + i;
    float r = (m->color >> 16 & 255) / 255.0f, g = (m->color >> 8 & 255) / 255.0f;
    float bl = (m->color & 255) / 255.0f, *v = m->v;
    /* White, the foreground on the dark screen, prints black as in a plot. */
    if ((m->color & 0xFFFFFF) == 0xFFFFFF) r = g = bl = 0;
    put(&b, "%.3f %.3f %.3f RG %.3f %.3f %.3f rg\n", r, g, bl, r, g, bl);
    if (m->kind == LINE) {
      put(&b, "%.2f %.2f m %.2f %.2f l S\n", ox + v[0] * k, oy + v[1] * k, ox + v[2] * k,
          oy + v[3] * k);
    } else if (m->kind == PATH) {
      for (int j = 0; j < m->n; j++)
        put(&b, "%.2f %.2f %c\n", ox + m->pts[2 * j] * k, oy + m->pts[2 * j + 1] * k, j ? 'l' : 'm');
      put(&b, m->closed ? "h S\n" : "S\n");
    } else if (m->kind == ELLIPSE) {
      for (int j = 0; j <= 72; j++) {
        float t = j * 2 * (float) M_PI / 72, co = cosf(t), si = sinf(t) * v[4];
        put(&b, "%.2f %.2f %c\n", ox + (v[0] + co * v[2] - si * v[3]) * k,
            oy + (v[1] + co * v[3] + si * v[2]) * k, j ? 'l' : 'm');
      }
      put(&b, "h S\n");
    } else {
      put(&b, "BT /F1 %.2f Tf %.2f %.2f Td (", v[2] * k, ox + v[0] * k, oy + v[1] * k);
      for (char *t = m->text; *t; t++)
        put(&b, *t == '(' || *t == ')' || *t == '\\' ? "\\%c" : "%c", *t & 0x80 ? '?' : *t);
      put(&b, ") Tj ET\n");
    }
  }
  path = (*env)->GetStringUTFChars(env, file, NULL);
  f = fopen(path, "wb");
  (*env)->ReleaseStringUTFChars(env, file, path);
  if (f) {
    fprintf(f, "%%PDF-1.4\n");
    offsets[1] = ftell(f);
    fprintf(f, "1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
    offsets[2] = ftell(f);
    fprintf(f, "2 0 obj << /Type /Pages /Kids [3 0 R] /Count 1 >> endobj\n");
    offsets[3] = ftell(f);
    fprintf(f, "3 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 %.2f %.2f] /Contents 4 0 R"
        " /Resources << /Font << /F1 5 0 R >> >> >> endobj\n", pw, ph);
    offsets[4] = ftell(f);
    fprintf(f, "4 0 obj << /Length %zu >> stream\n", b.n);
    fwrite(b.p, 1, b.n, f);
    fprintf(f, "\nendstream endobj\n");
    offsets[5] = ftell(f);
    fprintf(f, "5 0 obj << /Type /Font /Subtype /Type1 /BaseFont /Helvetica >> endobj\n");
    offsets[0] = ftell(f);
    fprintf(f, "xref\n0 6\n0000000000 65535 f \n");
    for (int i = 1; i < 6; i++) fprintf(f, "%010ld 00000 n \n", offsets[i]);
    fprintf(f, "trailer << /Size 6 /Root 1 0 R >>\nstartxref\n%ld\n%%%%EOF\n", offsets[0]);
  }
  uselocale(old);
  freelocale(cLocale);
  free(b.p);
  return f && fclose(f) == 0;
}

static unsigned crc(const unsigned char *p, size_t n) {
  unsigned c = 0xffffffffu;
  while (n--) {
    c ^= *p++;
    for (int k = 0; k < 8; k++) c = c & 1 ? 0xedb88320u ^ (c >> 1) : c >> 1;
  }
  return ~c;
}

static unsigned char *be32(unsigned char *p, unsigned v) {
  p[0] = v >> 24, p[1] = v >> 16, p[2] = v >> 8, p[3] = v;
  return p + 4;
}

static unsigned char *chunk(unsigned char *p, const char *type, const unsigned char *body, unsigned n) {
  p = be32(p, n);
  memcpy(p, type, 4);
  memcpy(p + 4, body, n);
  return be32(p + 4 + n, crc(p, n + 4));
}

/* A 48 x 48 white PNG, its pixels in one stored deflate block, for a file that exists. */
JNIEXPORT jbyteArray FN(getThumbnail)(JNIEnv *env, jclass c, jstring file) {
  enum { SIDE = 48, ROW = 1 + 3 * SIDE, RAW = SIDE * ROW };
  static const unsigned char signature[] = {137, 'P', 'N', 'G', 13, 10, 26, 10};
  unsigned char header[13] = {0, 0, 0, SIDE, 0, 0, 0, SIDE, 8, 2, 0, 0, 0};
  unsigned char png[8 + 25 + 12 + 11 + RAW + 12], idat[11 + RAW], *p = png;
  unsigned a = 1, b = 0;
  const char *path = (*env)->GetStringUTFChars(env, file, NULL);
  FILE *f = fopen(path, "rb");
  jbyteArray result = NULL;
  (*env)->ReleaseStringUTFChars(env, file, path);
  if (!f) return NULL;
  fclose(f);
  memcpy(idat, "\x78\x01\x01", 3);
  idat[3] = RAW & 255, idat[4] = RAW >> 8, idat[5] = ~RAW & 255, idat[6] = (~RAW >> 8) & 255;
  memset(idat + 7, 255, RAW);
  for (int y = 0; y < SIDE; y++) idat[7 + y * ROW] = 0;
  for (int i = 0; i < RAW; i++) a = (a + idat[7 + i]) % 65521, b = (b + a) % 65521;
  be32(idat + 7 + RAW, b << 16 | a);
  memcpy(p, signature, 8);
  p = chunk(p + 8, "IHDR", header, 13);
  p = chunk(p, "IDAT", idat, sizeof idat);
  p = chunk(p, "IEND", (const unsigned char *) "", 0);
  result = (*env)->NewByteArray(env, p - png);
  (*env)->SetByteArrayRegion(env, result, 0, p - png, (jbyte *) png);
  return result;
}
