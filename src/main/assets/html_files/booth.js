// 地図ページ（BoothActivity ほか）から呼ばれる関数。ネイティブ側は nativeIF
function booth(code) {
	return document.getElementById('exhibitor_' + code);
}
function onExhibitorClick(code) {
	var screen = document.getElementById('whole_screen');
	if (screen) { screen.style.margin = '5000px'; }
	var el = booth(code);
	if (el) { el.classList.add('highlight'); }
	nativeIF.onExhibitorClick(code);
}
function removeHighlighColor(code) {
	var el = booth(code);
	if (el) { el.classList.remove('highlight'); }
}
function setBookmarkColor(code) {
	var el = booth(code);
	if (el) { el.classList.remove('default'); el.classList.add('bookmark'); }
}
function removeBookmarkColor(code) {
	var el = booth(code);
	if (el) { el.classList.remove('bookmark'); el.classList.add('default'); }
}
function initMargin(width, height, code) {
	var screen = document.getElementById('whole_screen');
	screen.style.margin = '0';
	screen.style.width = width + 'px';
	screen.style.height = height + 'px';
}
function onMarkerClick(id) {
	nativeIF.onMarkerClick(id);
}
