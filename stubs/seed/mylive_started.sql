-- 今天的首场已开始（10 分钟前开始，50 分钟后结束）
CREATE TABLE IF NOT EXISTS userReserve (lid TEXT, sid TEXT, epgId TEXT, name TEXT, posterFid TEXT, storyPlot TEXT,
  action TEXT, liveStartTimeStamp INTEGER, liveEndTimeStamp INTEGER, liveStartDate INTEGER, livestatus INTEGER);
WITH r(lid, name, t) AS (VALUES ('L401', '午间新闻', strftime('%s', 'now', '-10 minutes') * 1000),
  ('L402', '体育快讯', strftime('%s', 'now', '+3 hours') * 1000))
INSERT INTO userReserve SELECT lid, 's' || lid, '1000', name, NULL, '', 'OPEN_LIVE_PLAY_PAGE', t, t + 3600000,
  strftime('%Y%m%d', t / 1000, 'unixepoch', 'localtime'), 0 FROM r;
